/*
 * Shows one shop product's detail screen. onCreate reads the product id, default SKU and goods
 * type from the Intent and wires up the views. onResume fetches the product through requestData,
 * whose JSON callback fills the banner, prices, comment preview, shop card and two WebViews, then
 * runs setActivityTime to apply any flash-sale state and countdown. The ProductStandardPop spec
 * picker is filled from the same response and reports choices back through buyNow, addCar and
 * getStandrad, which keep currentSku and currentNum in step. Fields such as model and the share
 * strings are shared by callbacks and click handlers, so taps that read them work only after a
 * response has arrived. The chat helpers fetch a messaging token and a shop service account and
 * open a RongIM private chat.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.ProductDetailModel;
import com.obleto.jingxiang.entity.ProductQianggouModel;
import com.obleto.jingxiang.entity.ProductSkuModel;
import com.obleto.jingxiang.entity.ShareData;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.LogUtils;
import com.obleto.jingxiang.util.PreferencesUtils;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.util.ViewHelper;
import com.obleto.jingxiang.widget.CustomBanner;
import com.obleto.jingxiang.widget.CustomScrollview;
import com.obleto.jingxiang.widget.ProductStandardPop;
import com.obleto.jingxiang.widget.ScrollViewContainer;

import io.rong.imkit.RongIM;
import io.rong.imkit.utils.SystemUtils;
import io.rong.imlib.RongIMClient;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城商品详情
 */
public class StoreProDetailActivity extends BaseActivity implements View.OnClickListener, CustomScrollview.ScrollViewListener, ProductStandardPop.OnStandrad, ScrollViewContainer.MyScrollBottomLinstener {

    /**
     * The activity itself, used as the Context for intents, preferences, image loading and every
     * AsyncHttpUtil call.
     */
    private Context context;
    /**
     * Product id from the "productId" extra. It is sent as goodsid by requestData and
     * requestShareImg and is passed to CommentActivity. Because it is joined as "" + id, a missing
     * extra is sent as the text "null".
     */
    private String id;
    /**
     * Null until the first detail response is parsed; each later refresh replaces it. Click cases
     * that read it either test for null first or wrap the access in try/catch.
     */
    private ProductDetailModel model;
    private CustomBanner vHeadBanner;
    private TextView tvName, tvStandard, tvCommentContent, tvCommentDate, tvCommentName, tvBusinessName, tvMarketPrice, tvCommentCount, tv_transport, tv_salecount, tv_businessarea, tv_mall_shoucount, tv_mall_commentlevel, tv_mall_productcount, tv_song_niang, tv_song_dou, share_tv, amount_tv, tv_yongjin, tv_tco, tv_sale_title;
    private ImageView ivCommentPic, ivBusinessPic;
    private LinearLayout ll_marketprice, llCommentLayout, ll_song_bar;
    private RelativeLayout rlLoadRe, rl_sale_info;
    private Button btnShouqin;
    private ProductStandardPop gspw;
    private CustomScrollview scrollView;
    /**
     * Set to the first SKU of each response, then overwritten by whatever the picker reports
     * through buyNow, addCar or getStandrad.
     */
    private ProductSkuModel currentSku;
    private View vTop;
    /**
     * Quantity chosen in the picker. Each detail response resets it to 1, and buyNow sends it as
     * productnum.
     */
    private int currentNum = 1;
    /**
     * Five comment image slots; the array index is the position each slot's click passes to
     * goToPhotoPager.
     */
    private ImageView[] ivCommentImgs = new ImageView[5];
    /**
     * Filled from the response's "sharecontent" object and stay null until that parse succeeds.
     * The share tap uses them only when the product has no brokprice.
     */
    private String shareUrl, shareTitle, shareContent, shareImage;
    /**
     * Assigned only here; the back key and back button open MainActivity before finishing only
     * when this equals "1".
     */
    private String isPush = "0";
    /**
     * Its end listener calls requestData(-1), so the screen reloads the moment a sale phase ends.
     */
    private CountdownView cv_sale_time;
    /**
     * A non-empty value selects the "product.stoindex.goodsdetail" endpoint in requestData and
     * hides the share button. A null extra counts as empty under TextUtils.isEmpty.
     */
    private String goodstype = "";
    /**
     * Passed unchanged to the picker's setData together with the spec and SKU lists from each
     * response.
     */
    private String defaultSku;//默认规格
    /**
     * False until the first onResume, so only the first load uses loadType 0 and later resumes use
     * -1.
     */
    private boolean isFirest;
    //以下为scrollView控制跳转富文本
    private TextView answer_question_tv;
    private RelativeLayout rl_change_web;
    private TextView goods_detial_tips;
    private View top_line;
    private LinearLayout mp_sliding_block;
    /**
     * myWebView loads the response's detailInfo URL and answer_question_webview loads
     * detailParams. The answer tab hides the first and shows the second.
     */
    private WebView myWebView, answer_question_webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_product_detail);
        context = this;
        // The extras are read before the views are wired because goodstype is checked below to
        // hide the share button.
        id = this.getIntent().getStringExtra("productId");
        defaultSku = this.getIntent().getStringExtra("defaultSku");
        goodstype = this.getIntent().getStringExtra("goodstype");

        share_tv = (TextView) find(R.id.share_tv);
        share_tv.setOnClickListener(this);
        top_line = findViewById(R.id.top_line);
        rl_change_web = (RelativeLayout) findViewById(R.id.rl_change_web);
        rlLoadRe = (RelativeLayout) findViewById(R.id.wv_loading_fail);
        rlLoadRe.setOnClickListener(this);
        vTop = findViewById(R.id.life_top_view);
        tvBusinessName = (TextView) this.findViewById(R.id.tv_business_name);
        ivBusinessPic = (ImageView) this.findViewById(R.id.iv_business_pic);
        ivBusinessPic.setOnClickListener(this);
        tvBusinessName.setOnClickListener(this);
        tv_mall_productcount = (TextView) this.findViewById(R.id.tv_mall_productcount);
        tv_mall_commentlevel = (TextView) this.findViewById(R.id.tv_mall_commentlevel);
        tv_mall_shoucount = (TextView) this.findViewById(R.id.tv_mall_shoucount);
        ll_song_bar = (LinearLayout) this.findViewById(R.id.ll_song_bar);
        tv_song_niang = (TextView) this.findViewById(R.id.tv_song_niang);
        tv_song_dou = (TextView) this.findViewById(R.id.tv_song_dou);
        amount_tv = (TextView) this.findViewById(R.id.amount_tv);
        tv_yongjin = (TextView) this.findViewById(R.id.tv_yongjin);
        tv_tco = (TextView) this.findViewById(R.id.tv_tco);
        tvMarketPrice = (TextView) this.findViewById(R.id.tv_market_price);
        ll_marketprice = (LinearLayout) this.findViewById(R.id.ll_marketprice);
        tvName = (TextView) this.findViewById(R.id.tv_product_names);
        tv_transport = (TextView) this.findViewById(R.id.tv_transport);
        tv_salecount = (TextView) this.findViewById(R.id.tv_salecount);
        tv_businessarea = (TextView) this.findViewById(R.id.tv_businessarea);
        tvStandard = (TextView) this.findViewById(R.id.tv_product_standard_detail);
        scrollView = (CustomScrollview) findViewById(R.id.scroll_one);
        scrollView.setScrollViewListener(this);
        btnShouqin = (Button) this.findViewById(R.id.btn_shouqin);
        vHeadBanner = (CustomBanner) this.findViewById(R.id.banner_product);
        vHeadBanner.setProductPicH();
        // One picker instance serves the spec row, add-to-cart and buy-now buttons. Registering
        // this activity as OnStandrad routes the picker's selections back into buyNow, addCar and
        // getStandrad.
        gspw = new ProductStandardPop(context);
        gspw.setOnStanDrad(this);
        if (!TextUtils.isEmpty(goodstype)) {
            share_tv.setVisibility(View.GONE);
        }
        tvCommentContent = (TextView) this.findViewById(R.id.tv_comment_content);
        tvCommentDate = (TextView) this.findViewById(R.id.tv_comment_date);
        tvCommentName = (TextView) this.findViewById(R.id.tv_comment_username);
        ivCommentPic = (ImageView) this.findViewById(R.id.iv_comment_userpic);
        llCommentLayout = (LinearLayout) this.findViewById(R.id.ll_comment_layout);
        // Hidden until a response carries a comment with non-empty content.
        llCommentLayout.setVisibility(View.GONE);
        tvCommentCount = (TextView) this.findViewById(R.id.tv_comment_count);
        ivCommentImgs[0] = (ImageView) this.findViewById(R.id.iv_comment_img1);
        ivCommentImgs[0].setOnClickListener(this);
        ivCommentImgs[1] = (ImageView) this.findViewById(R.id.iv_comment_img2);
        ivCommentImgs[1].setOnClickListener(this);
        ivCommentImgs[2] = (ImageView) this.findViewById(R.id.iv_comment_img3);
        ivCommentImgs[2].setOnClickListener(this);
        ivCommentImgs[3] = (ImageView) this.findViewById(R.id.iv_comment_img4);
        ivCommentImgs[3].setOnClickListener(this);
        ivCommentImgs[4] = (ImageView) this.findViewById(R.id.iv_comment_img5);
        ivCommentImgs[4].setOnClickListener(this);
        this.findViewById(R.id.tv_back).setOnClickListener(this);
        this.findViewById(R.id.goods_detail_rl_standard).setOnClickListener(this);
        this.findViewById(R.id.tv_all_comment).setOnClickListener(this);
        this.findViewById(R.id.tv_open_merchant).setOnClickListener(this);
        this.findViewById(R.id.tv_open_merchant_c).setOnClickListener(this);
        this.findViewById(R.id.btn_add_shopping_car).setOnClickListener(this);
        this.findViewById(R.id.rl_into_shoppingcar).setOnClickListener(this);
        this.findViewById(R.id.btn_now_buy).setOnClickListener(this);
        rl_sale_info = (RelativeLayout) this.findViewById(R.id.rl_sale_info);
        tv_sale_title = (TextView) this.findViewById(R.id.tv_sale_title);
        cv_sale_time = (CountdownView) this.findViewById(R.id.cv_sale_time);
        // When a countdown reaches zero, the detail is fetched again. The fresh server times then
        // move the sale display from "not started" to "running", or hide it once the sale has
        // ended.
        cv_sale_time.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                requestData(-1);
            }
        });
        // The WebViews must be found and configured here, because the requestData callback loads
        // URLs into them, and requestData first runs in onResume after onCreate.
        scrollViewContainerInit();
        reSetHeight();
    }

    /**
     * Resizes the spec row and the shop info block to 0.1 and 0.55 of the screen through
     * ViewHelper.setHeight. This happens only when the second entry from getScreenWH equals 1872;
     * on every other screen the layout sizes stay as inflated.
     */
    public void reSetHeight() {
        int[] screen = ViewHelper.getScreenWH(context);
        if (screen[1] == 1872) {
            RelativeLayout goodsStandardLayout = (RelativeLayout) this
                    .findViewById(R.id.goods_detail_rl_standard);
            ViewHelper.setHeight(context, goodsStandardLayout, 0.1f);
            LinearLayout businessInfoLayout = (LinearLayout) findViewById(R.id.ll_business_info);
            ViewHelper.setHeight(context, businessInfoLayout, 0.55f);
        }
    }

    /**
     * Looks up the sliding-block views and both WebViews, registers the answer tab's click, then
     * hands off to webviewInit, which needs these fields set.
     */
    private void scrollViewContainerInit() {
        mp_sliding_block = (LinearLayout) findViewById(R.id.mp_sliding_block);
        int[] wh = ViewHelper.getScreenWH(context);
        int w = wh[0];
        answer_question_tv = (TextView) findViewById(R.id.answer_question_tv);
        answer_question_webview = (WebView) findViewById(R.id.answer_question_webview);
        answer_question_tv.setOnClickListener(this);
        goods_detial_tips = (TextView) findViewById(R.id.goods_detial_tips);
        myWebView = (WebView) findViewById(R.id.ysnowswebview);
        webviewInit();
    }

    /**
     * ScrollViewContainer calls this when the user drags past the bottom of the product page into
     * the rich-text page. It shows the top line and the tab bar, changes the hint to pull back,
     * and forces the top bar fully opaque, whatever alpha onScrollChanged last set.
     */
    @Override
    public void scrollBottom() {
        top_line.setVisibility(View.VISIBLE);
        goods_detial_tips.setText("下拉返回商品详情");
        vTop.setAlpha(1f);
        rl_change_web.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses scrollBottom's visibility and hint changes. The top bar's alpha is left alone;
     * onScrollChanged recomputes it on the next scroll.
     */
    @Override
    public void scrollTop() {
        top_line.setVisibility(View.GONE);
        goods_detial_tips.setText("继续拖动,查看图文详情");
        rl_change_web.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is handled, because repeat events are ignored. Returning
        // false after finish means super.onKeyDown is not called for this key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (isPush != null && isPush.equals("1")) {
                startActivity(new Intent(context, MainActivity.class));
            }
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both WebViews get JavaScript on, no built-in zoom controls and UTF-8 as the default
     * encoding. Their clients defer to the base class, except that onPageFinished sets JavaScript
     * on again for its own view.
     */
    private void webviewInit() {
        WebSettings mWebSettings = myWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setBuiltInZoomControls(false);
        mWebSettings.setDefaultTextEncodingName("utf-8");
        WebSettings mWebSettings1 = answer_question_webview.getSettings();
        mWebSettings1.setJavaScriptEnabled(true);
        mWebSettings1.setBuiltInZoomControls(false);
        mWebSettings1.setDefaultTextEncodingName("utf-8");
        myWebView.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                myWebView.getSettings().setJavaScriptEnabled(true);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        answer_question_webview.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                answer_question_webview.getSettings().setJavaScriptEnabled(true);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }


    /**
     * Posts mtoken and goodsid to the detail endpoint picked by goodstype and forwards loadType
     * unchanged to AsyncHttpUtil.post. The callers pass 0 on the first resume and on the retry
     * tap, and -1 on later resumes and at countdown end.
     */
    public void requestData(int loadType) {
        Map<String, String> map = new HashMap<String, String>();
        // Concatenating with "" means a null stored token is sent as the text "null" rather than
        // as a null map value.
        map.put("mtoken", "" + PreferencesUtils.getString(context, PreferencesUtils.mtoken));
        map.put("goodsid", "" + id);
        String nameStr = "";
        if (!TextUtils.isEmpty(goodstype)) {
            nameStr = "product.stoindex.goodsdetail";
        } else {
            nameStr = "product.index.goodsDetail";
        }
        AsyncHttpUtil.post(context, loadType, nameStr, map, new JsonGeted() {

            @Override
            public void jsonGeted(String json) {
                // The retry overlay is hidden as soon as any response arrives, before parsing; a
                // parse failure below therefore leaves it hidden.
                rlLoadRe.setVisibility(View.GONE);
                JSONObject jo;
                try {
                    // Only the "data" object is mapped to ProductDetailModel. The same JSONObject
                    // is read again further down for "sharecontent".
                    jo = new JSONObject(json).getJSONObject("data");
                    Gson gson = new Gson();
                    model = gson.fromJson(jo.toString(), ProductDetailModel.class);
                    tvName.setText(model.getProductname());
                    // Both values start at 0 and are parsed in order, so a parse failure leaves 0
                    // in the failing value and in any value after it. For example, "59.00" and "0"
                    // give "¥59.00". "59.00" and "10" give "¥59.00 + 10" followed by the unit. If
                    // both fail, the last branch shows only the bull amount and unit.
                    double bullPrice = 0.0, bulkPrice = 0.0;
                    try {
                        bullPrice = Double.parseDouble(model.getProuctprice());
                        bulkPrice = Double.parseDouble(model.getBullamount());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (bullPrice > 0 && bulkPrice > 0) {
                        amount_tv.setText("¥" + model.getProuctprice() + " + " + model.getBullamount() + model.getProductunit());
                    } else if (bullPrice > 0 && bulkPrice == 0) {
                        amount_tv.setText("¥" + model.getProuctprice());
                    } else {
                        amount_tv.setText("" + model.getBullamount() + model.getProductunit());
                    }
                    tv_transport.setText("快递：¥" + model.getTransport());
                    tv_salecount.setText("月销" + model.getSalecount());
                    tv_businessarea.setText(model.getArea());
                    // Only the first SKU becomes current; an empty list keeps the previous
                    // currentSku.
                    if (model.getSku().size() > 0) {
                        currentSku = model.getSku().get(0);
                    }
                    currentNum = 1;
                    vHeadBanner.setProductDetailData(model.getBannerimg());
                    myWebView.loadUrl(model.getDetailInfo());
                    answer_question_webview.loadUrl(model.getDetailParams());
                    // Any enable value other than "1" shows the off-shelf label on both the page
                    // button and the picker. Otherwise the button is hidden and the picker gets
                    // setBtn(0, true). setActivityTime, which runs later, can still replace this
                    // with the sold-out label.
                    if (!model.getEnable().equals("1")) {
                        btnShouqin.setText("商品已下架");
                        btnShouqin.setVisibility(View.VISIBLE);
                        gspw.setBtnSq("商品已下架");
                    } else {
                        btnShouqin.setText("");
                        btnShouqin.setVisibility(View.GONE);
                        gspw.setBtn(0, true);
                    }
                    // 评价
                    if (model.getCommnentData() != null && !model.getCommnentData().getContent().equals("")) {
                        tvCommentCount.setText("(" + model.getEvaluatecount() + ")");
                        tvCommentContent.setText(model.getCommnentData().getContent());
                        tvCommentContent.setMaxLines(1);
                        tvCommentDate.setText(model.getCommnentData().getAddtime());
                        tvCommentName.setText(model.getCommnentData().getFrommembername());
                        ImageLoader.getInstance().displayImage(model.getCommnentData().getHeadpic(), ivCommentPic, ImageLoaderHelper.options_100_100);
                        llCommentLayout.setVisibility(View.VISIBLE);
                    } else {
                        llCommentLayout.setVisibility(View.GONE);
                    }
                    // With no business object, the shop card keeps whatever text and image it
                    // already showed.
                    if (model.getBusiness() != null) {
                        tvBusinessName.setText(model.getBusiness().getBusinessname());
                        ImageLoader.getInstance().displayImage(model.getBusiness().getBusinesslogo(), ivBusinessPic, ImageLoaderHelper.options_400_400);
                        tv_mall_commentlevel.setText(model.getBusiness().getScores());
                        tv_mall_productcount.setText(model.getBusiness().getGoodscount());
                        tv_mall_shoucount.setText(model.getBusiness().getCollectcount());
                    }
                    gspw.setNbtctitle(model.getNbtctitle());
                    gspw.setData(model.getSpec(), model.getSku(), defaultSku);
                    gspw.setMinNum(1);
                    // The commission text is cleared when it is absent or empty, so a refresh does
                    // not leave an old value showing.
                    if (model.getBrokpricestr() != null && !model.getBrokpricestr().isEmpty()) {
                        tv_yongjin.setText(model.getBrokpricestr());

                    } else {
                        tv_yongjin.setText("");
                    }
                    // A non-empty TCO string hides the market-price row. Nothing shown here makes
                    // that row visible again on a later refresh without one.
                    if (model.getTcostr() != null && !model.getTcostr().isEmpty()) {
                        tv_tco.setText(model.getTcostr());
                        ll_marketprice.setVisibility(View.GONE);
                    } else {
                        tv_tco.setText("");
                    }
                    // If "sharecontent" or any of its four keys is missing, a JSONException is
                    // thrown here and caught below. Everything above stays applied, but
                    // setActivityTime is not run for this response.
                    JSONObject JOb = jo.getJSONObject("sharecontent");
                    shareTitle = JOb.getString("title");
                    shareImage = JOb.getString("image");
                    shareUrl = JOb.getString("url");
                    shareContent = JOb.getString("description");
                    // Runs last so that a sold-out state or a flash price overrides the normal
                    // price and button state set above.
                    setActivityTime(model.getQianggou());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure() {
                super.requestFailure();
                // A failed request shows the retry overlay, whose tap calls requestData(0), and
                // forces the top bar fully opaque.
                rlLoadRe.setVisibility(View.VISIBLE);
                vTop.setAlpha(1f);
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }
        });
    }

    /**
     * False only while a sale has not started yet; setActivityTime sets it on every timed branch.
     */
    private boolean isStart = true;

    /**
     * Applies the flash-sale state in order: a flag of 0 hides the sale bar and stops; status 0
     * marks the product sold out and stops; zero stock marks it sold out but continues; status 2
     * replaces the shown price with the sale price; finally the server times choose the countdown.
     * It reads model.getProductunit, so it relies on model being set, as it is when called from
     * the detail callback.
     */
    public void setActivityTime(ProductQianggouModel qianggouModel) {
        if (qianggouModel.getQianggou_flag() == 0) {
            rl_sale_info.setVisibility(View.GONE);
            return;
        }
        if (qianggouModel.getStatus() == 0) {
            rl_sale_info.setVisibility(View.GONE);
            //已抢光
            btnShouqin.setText("已抢光");
            btnShouqin.setVisibility(View.VISIBLE);
            gspw.setBtnSq("已抢光");
            return;
        }
        double bullPrice = 0.0, bulkPrice = 0.0;
        try {
            // A price, bull-amount or stock value that cannot be parsed jumps straight to the
            // catch. The stock check is then skipped, and any value not yet parsed stays 0 for the
            // status-2 price branch below.
            bullPrice = Double.parseDouble(qianggouModel.getProuctprice());
            bulkPrice = Double.parseDouble(qianggouModel.getBullamount());
            int num = Integer.parseInt(qianggouModel.getProductstorage());
            if (num == 0) {
                //已抢光
                rl_sale_info.setVisibility(View.GONE);
                btnShouqin.setText("已抢光");
                btnShouqin.setVisibility(View.VISIBLE);
                gspw.setBtnSq("已抢光");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Uses the same three-way price rule as requestData, but with the sale model's price and
        // bull amount and the product's unit.
        if (qianggouModel.getStatus() == 2) {
            if (bullPrice > 0 && bulkPrice > 0) {
                amount_tv.setText("¥" + qianggouModel.getProuctprice() + " + " + qianggouModel.getBullamount() + model.getProductunit());
            } else if (bullPrice > 0 && bulkPrice == 0) {
                amount_tv.setText("¥" + qianggouModel.getProuctprice());
            } else {
                amount_tv.setText("" + qianggouModel.getBullamount() + model.getProductunit());
            }
        }
        // All three times come from the server in one format, so the countdown length is a
        // server-side difference, independent of the device clock. For example, a now of 10:00:00
        // and a start of 12:30:00 on the same day gives 9,000,000 ms until the start.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            long now = sdf.parse(qianggouModel.getNowtime()).getTime();
            long start = sdf.parse(qianggouModel.getStarttime()).getTime();
            long end = sdf.parse(qianggouModel.getEndtime()).getTime();
            // There are three windows: before the start the bar counts down to the start; from the
            // start up to, but not including, the end it counts down to the end; at or after the
            // end it is hidden.
            if (start > now) {
                isStart = false;
                tv_sale_title.setText("距离开始：");
                rl_sale_info.setVisibility(View.VISIBLE);
                setTimeStyle(cv_sale_time, start - now);
                gspw.setQianggouModel(qianggouModel);
            } else if (start <= now && now < end) {
                isStart = true;
                tv_sale_title.setText("距离结束：");
                rl_sale_info.setVisibility(View.VISIBLE);
                setTimeStyle(cv_sale_time, end - now);
                // The flag was already checked as non-zero at the top of this method, so this path
                // goes to the else branch.
                if (qianggouModel.getQianggou_flag() == 0) {
                    gspw.setQianggouModel(qianggouModel);
                } else {
                    //开始情况下的
                    int pr_num = Integer.parseInt(qianggouModel.getProductstorage());
                    // A limit of -1 means no purchase limit. Both branches end by passing the same
                    // unchanged sale model to the picker.
                    if (qianggouModel.getLimitbuy() == -1) {
                        //-1 不限购
                        gspw.setQianggouModel(qianggouModel);
                    } else {
                        if (qianggouModel.getLimitbuy() < pr_num) {
                            //限购数小于库存数,已限购数为准
                            int limit_num = qianggouModel.getLimitbuy();
                        }
                        gspw.setQianggouModel(qianggouModel);
                    }
                }


            } else {
                // The title is updated, but the bar that holds it is hidden, so only the picker's
                // state reflects that the sale has ended.
                isStart = true;
                tv_sale_title.setText("活动已结束");
                rl_sale_info.setVisibility(View.GONE);
                gspw.setQianggouModel(qianggouModel);
            }
        } catch (Exception e) {
            // A failed date parse still hands the sale model to the picker, so the picker gets it
            // on every path past the two early returns.
            e.printStackTrace();
            rl_sale_info.setVisibility(View.GONE);
            gspw.setQianggouModel(qianggouModel);
        }
    }

    /**
     * Times longer than 24 hours (86,400,000 ms) switch the view to a style that shows days with a
     * 天 suffix and colon-separated hours and minutes. For example, 90,000,000 ms (25 hours) shows
     * one day plus the remainder, while 9,000,000 ms keeps the view's current style. The countdown
     * starts in both cases.
     */
    public void setTimeStyle(CountdownView cv, long time) {
        if (time > 24 * 3600000) {
            DynamicConfig.Builder dBuilder = new DynamicConfig.Builder();
            dBuilder.setShowDay(true);
            dBuilder.setShowSecond(true);
            dBuilder.setSuffixSecond("");
            dBuilder.setSuffixDay(("天"));
            dBuilder.setSuffixHour((":"));
            dBuilder.setSuffixMinute((":"));
            cv.dynamicShow(dBuilder.build());
        }
        cv.start(time);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The banner is stopped here and started again in onResume, so it only runs while the
        // screen is in front.
        vHeadBanner.stop();
        // The page name matches the one passed to onPageStart in onResume; the two analytics calls
        // are a pair.
        MobclickAgent.onPageEnd("商品详情");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("商品详情");
        MobclickAgent.onResume(this);
        vHeadBanner.start();
        // Every resume reloads the detail. Returning from login, the cart or checkout therefore
        // refreshes the price, stock and sale state.
        if (!isFirest) {
            requestData(0);
            isFirest = true;
        } else {
            requestData(-1);
        }
    }

    /**
     * Asks the server for a generated share image, sending the token from the UserInfo singleton
     * rather than from preferences as requestData does. On success it opens the share screen with
     * the title "image", an empty summary and target, and only the returned image URL.
     */
    public void requestShareImg() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("mtoken", "" + UserInfo.getInstance().getMtoken());
        map.put("goodsid", "" + id);
        AsyncHttpUtil.post(context, 1, "product.index.share", map, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                // This shares the detail screen's retry overlay, so a successful share response
                // also hides it.
                rlLoadRe.setVisibility(View.GONE);
                JSONObject jo;
                try {
                    jo = new JSONObject(json).getJSONObject("data");
                    String imageurl = jo.getString("imageurl");
                    ShareData shareData = new ShareData();
                    shareData.setTitle("image");
                    shareData.setSummary("");
                    shareData.setImageurl(imageurl);
                    shareData.setTargeturl("");
                    Intent intent = new Intent(context, ShareHelperActivity.class);
                    intent.putExtra("shareData", shareData);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure() {
                super.requestFailure();
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Swaps the visible WebView to the parameters page and colours the tab text red.
            case R.id.answer_question_tv:
                myWebView.setVisibility(View.GONE);
                answer_question_webview.setVisibility(View.VISIBLE);
                answer_question_tv.setTextColor(getResources().getColor(R.color.main_red_btn));
                break;
            case R.id.rl_open_custom_service://客服
                intent = new Intent().setClass(context, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_all_comment://全部评价
                intent = new Intent(context, CommentActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("status", 3);
                startActivity(intent);
                break;
            case R.id.iv_comment_img1:
                goToPhotoPager(0);
                break;
            case R.id.iv_comment_img2:
                goToPhotoPager(1);
                break;
            case R.id.iv_comment_img3:
                goToPhotoPager(2);
                break;
            case R.id.iv_comment_img4:
                goToPhotoPager(3);
                break;
            case R.id.iv_comment_img5:
                goToPhotoPager(4);
                break;
            case R.id.tv_back:
                // Mirrors the back-key handling, including the isPush check before finishing.
                if (isPush != null && isPush.equals("1")) {
                    startActivity(new Intent(context, MainActivity.class));
                }
                finish();
                break;
            case R.id.wv_loading_fail:
                requestData(0);
                break;
            case R.id.btn_add_shopping_car:
                // Without a login token, a toast is shown and LoginActivity opens; the picker is
                // not shown.
                if (UserInfo.getInstance().getMtoken().isEmpty()) {
                    ToastUtils.showLongToast(context, "请先登录！");
                    context.startActivity(new Intent(context, LoginActivity.class));
                } else {
                    // The three picker entry points differ only in their setBtn arguments: (1,
                    // false) here, (1, true) for buy now and (0, false) for the spec row. Each
                    // copies amount_tv's text into the picker, so the picker shows whichever price
                    // was written last, regular or flash.
                    gspw.setBtn(1, false);
                    gspw.showAtLocation(v, Gravity.CENTER, 0, 0);
                    gspw.setPrice(amount_tv.getText().toString());
                }
                break;
            case R.id.btn_now_buy:
                if (UserInfo.getInstance().getMtoken().isEmpty()) {
                    ToastUtils.showLongToast(context, "请先登录！");
                    context.startActivity(new Intent(context, LoginActivity.class));
                } else {
                    gspw.setBtn(1, true);
                    gspw.showAtLocation(v, Gravity.CENTER, 0, 0);
                    gspw.setPrice(amount_tv.getText().toString());
                }
                break;
            case R.id.rl_into_shoppingcar:
                if (UserInfo.getInstance().getMtoken().isEmpty()) {
                    ToastUtils.showLongToast(context, "请先登录！");
                    context.startActivity(new Intent(context, LoginActivity.class));
                } else {
                    // If model or its business is still null, the resulting exception is caught
                    // and the cart screen does not open.
                    try {
                        startActivity(new Intent().putExtra("businessid", model.getBusiness().getBusinessid()).setClass(context, StoreCartActivity.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


                break;
            case R.id.tv_open_merchant_c:
                try {
                    intent = new Intent(this, MallInsideCategoryActivity.class);
                    intent.putExtra("businessid", model.getBusiness().getBusinessid());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rl_open_merchant:
            case R.id.tv_open_merchant:
            case R.id.iv_business_pic:
            case R.id.tv_business_name:
                // Before the first response, or when the product has no business, taps on the shop
                // card do nothing.
                if (model == null || model.getBusiness() == null) {
                    break;
                }
                intent = new Intent().setClass(context, MallHomeActivity.class);
                intent.putExtra("businessid", model.getBusiness().getBusinessid());
                intent.putExtra("businessname", model.getBusiness().getBusinessname());
                intent.putExtra("businesslogo", model.getBusiness().getBusinesslogo());
                startActivity(intent);
                break;
            case R.id.share_tv:
                if (model == null) {
                    break;
                }
                // A non-empty brokprice switches sharing to the server-made image. Otherwise the
                // share data comes from the "sharecontent" fields, which are still null if that
                // part of the response failed to parse.
                if (model.getBrokprice() != null && !model.getBrokprice().isEmpty()) {
                    requestShareImg();
                } else {
                    ShareData shareData = new ShareData();
                    shareData.setTitle(shareTitle);
                    shareData.setSummary(shareContent);
                    shareData.setImageurl(shareImage);
                    shareData.setTargeturl(shareUrl);
                    intent = new Intent(context, ShareHelperActivity.class);
                    intent.putExtra("shareData", shareData);
                    startActivity(intent);
                }
                break;
            case R.id.goods_detail_rl_standard://选择规格
                if (UserInfo.getInstance().getMtoken().isEmpty()) {
                    ToastUtils.showLongToast(context, "请先登录！");
                    context.startActivity(new Intent(context, LoginActivity.class));
                } else {
                    gspw.setBtn(0, false);
                    gspw.showAtLocation(v, Gravity.CENTER, 0, 0);
                    gspw.setPrice(amount_tv.getText().toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fades the top bar in as the page scrolls over the banner's height, plus a floor of 0.05,
     * capped at 1. For example, with a 600 px banner, y = 300 gives 0.55, and y = 600 gives 1.05,
     * which is clamped to 1.
     */
    @Override
    public void onScrollChanged(ScrollView view, int x, int y, int oldx, int oldy) {
        float top_height = vHeadBanner.getHeight();
        float alpha = y / top_height + .05f;
        if (alpha > 1) {
            alpha = 1f;
        }
        vTop.setAlpha(alpha);
    }

    /**
     * 立即购买
     */
    @Override
    public void buyNow(ProductSkuModel skuM, int num) {
        // The picker is dismissed before the login check, so a logged-out user lands on
        // LoginActivity with the choice discarded. Otherwise checkout gets the SKU id and the
        // quantity as a string.
        this.currentSku = skuM;
        currentNum = num;
        gspw.dismiss();
        if (UserInfo.getInstance().getMtoken().isEmpty()) {
            context.startActivity(new Intent(context, LoginActivity.class));
        } else {
            Intent intent = new Intent(context, StoreOrderConfirmActivity.class);
            intent.putExtra("skuid", skuM.getId());
            intent.putExtra("productnum", currentNum + "");
            startActivity(intent);
        }
    }

    /**
     * 加入购物车
     */
    @Override
    public void addCar(ProductSkuModel skuM, int num) {
        // Stores the choice and posts it. The picker is dismissed here and again when the request
        // finishes.
        this.currentSku = skuM;
        currentNum = num;
        gspw.dismiss();
        addCarPost(skuM, num);
    }

    /**
     * 选择完毕合并规格
     */
    @Override
    public void getStandrad(ProductSkuModel skuM, int num, String standard) {
        // Only updates the chosen spec text on the page; the picker stays open.
        this.currentSku = skuM;
        currentNum = num;
        tvStandard.setText(standard);
    }

    /**
     * 添加至购物车
     */
    public void addCarPost(ProductSkuModel skuM, int num) {
        // Sends a GET with productid, skuid and productnum, passing an empty loading message. The
        // toast appears only in the success callback; failures are left to the JsonGeted defaults.
        Map<String, String> map = new HashMap<String, String>();
        map.put("mtoken", PreferencesUtils.getString(context, PreferencesUtils.mtoken));
        map.put("productid", skuM.getProductid() + "");
        map.put("skuid", skuM.getId() + "");
        map.put("productnum", num + "");
        AsyncHttpUtil.get(context, 0, "", "shopingcart.stoindex.addgoods", map, new JsonGeted() {

            @Override
            public void jsonGeted(String json) {
                ToastUtils.show(context, "添加成功!");
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                gspw.dismiss();
            }
        });
    }

    /**
     * Cached after the first successful lookup, so later chat requests skip the network call.
     */
    private String customServiceId, customName;

    /**
     * Opens a private chat with the shop's service account. It returns silently when there is no
     * model, no business or no messaging token. It uses the cached id and name when both are
     * present, and otherwise fetches them with the "客服连接中" loading message.
     */
    public void getMallCustomServiceId() {
        if (model == null || model.getBusiness() == null) {
            return;
        }
        if (UserInfo.getInstance().getRtoken().isEmpty()) {
            return;
        }
        if (customServiceId != null && !customServiceId.isEmpty() && !TextUtils.isEmpty(customName)) {
            RongIM.getInstance().startPrivateChat(context, customServiceId, customName);
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("mtoken", UserInfo.getInstance().getMtoken());
        map.put("businessid", model.getBusiness().getBusinessid());
        AsyncHttpUtil.get(context, 0, "客服连接中", "msg.index.getbusinesstoken", map, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    // A missing "data", "userid" or "name" key lands in the catch, which shows the
                    // connection-failed toast. An empty userid is cached but does not open a chat.
                    JSONObject jsonObj = new JSONObject(json).getJSONObject("data");
                    customServiceId = jsonObj.getString("userid");
                    customName = jsonObj.getString("name");
                    if (customServiceId != null && !customServiceId.isEmpty()) {
                        RongIM.getInstance().startPrivateChat(context, customServiceId, customName);
                    }
                } catch (ExceptionInInitializerError e) {
                    e.printStackTrace();
                    ToastUtils.show(context, "客服连接失败");
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(context, "客服连接失败");
                }
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*
    获取融云token
     */
    public void getRongToken() {
        // Needs a login token. On success it saves the messaging token and user id both in the
        // UserInfo singleton and in preferences, initialises RongIM, connects, and then sets the
        // current chat user from the returned name and portrait URL.
        if (UserInfo.getInstance().getMtoken() == null || UserInfo.getInstance().getMtoken().isEmpty()) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("mtoken", "" + UserInfo.getInstance().getMtoken());
        AsyncHttpUtil.post(context, -1, "msg.index.gettoken", map, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                try {
                    JSONObject jsonObj = new JSONObject(json).getJSONObject("data");
                    String rongId = jsonObj.getString("userid");
                    String rongToken = jsonObj.getString("token");
                    String rongName = jsonObj.getString("name");
                    String rongPortraitUri = jsonObj.getString("portraitUri");
                    UserInfo.getInstance().setRtoken(rongToken);
                    PreferencesUtils.putString(context, PreferencesUtils.rtoken, rongToken);
                    UserInfo.getInstance().setRuserID(rongId);
                    PreferencesUtils.putString(context, PreferencesUtils.ruserid, rongId);
                    // The init call comes before connect and before the user-info calls that
                    // follow, which use the RongIM instance.
                    RongIM.init(context, "RONG_APP_KEY");
                    connect(rongToken);
                    RongIM.getInstance().setMessageAttachedUserInfo(true);
                    io.rong.imlib.model.UserInfo userInfo = new io.rong.imlib.model.UserInfo(rongId, rongName, Uri.parse(rongPortraitUri));
                    RongIM.getInstance().setCurrentUserInfo(userInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response missing any of the four keys is logged here; nothing is stored
                    // for it, because the reads come before the first store.
                    LogUtils.showLog("融云TOKEN获取失败");
                }
            }

            @Override
            public void requestFailure() {
                super.requestFailure();
                LogUtils.showLog("融云TOKEN获取失败");
            }

            @Override
            public void requestErrorNot200(int errorType, String errorJson) {
                super.requestErrorNot200(errorType, errorJson);
                LogUtils.showLog("融云TOKEN获取失败 " + errorJson);
            }
        });
    }

    /*
    连接服务器
     */
    private void connect(String token) {
        // Connects only when the current process name equals the app's package name, so secondary
        // processes skip it. A token rejection clears only the in-memory token and user id;
        // success and other errors are only logged.
        if (getApplicationInfo().packageName.equals(SystemUtils.getCurProcessName(getApplicationContext()))) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {//登录验证失败 清除本地token和Id
                    LogUtils.showLog("融云Token验证失败");
                    UserInfo.getInstance().setRtoken("");
                    UserInfo.getInstance().setRuserID("");
                }

                @Override
                public void onSuccess(String userId) {
                    LogUtils.showLog("融云连接成功=" + userId);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    LogUtils.showLog("融云连接失败=" + errorCode);
                }
            });
        }
    }

    private void goToPhotoPager(int position) {
    }
}
