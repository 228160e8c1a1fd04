/*
 * Shows one product's detail page and its purchase flow. onCreate binds views and listeners, and
 * onResume fetches the product from "product.index.goodsDetail". Gson parses the response into the
 * shared model field, which the click handlers read. The response fills the price, media pager,
 * brand, comment, shop and share data, then passes spec, SKU and flash-sale data to the
 * ProductStandardPop sheet and to setActivityTime. The sheet reports back through buyNow, addCar
 * and getStandrad. The lower page is a ScrollViewContainer holding two WebViews, and the closing
 * helpers fetch a RongIM token and connect the chat client.
 */
package com.obleto.jingxiang.tt;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.obleto.jingxiang.widget.FragmentAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.ProductDetailModel;
import com.obleto.jingxiang.entity.ProductQianggouModel;
import com.obleto.jingxiang.entity.ProductSkuModel;
import com.obleto.jingxiang.entity.ShareData;
import com.obleto.jingxiang.fragment.ProductPhotoFragment;
import com.obleto.jingxiang.fragment.ProductVideoFragment;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.EnterByTypeUtils;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.LogUtils;
import com.obleto.jingxiang.util.PreferencesUtils;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.util.ViewHelper;
import com.obleto.jingxiang.widget.CustomScrollview;
import com.obleto.jingxiang.widget.MyViewPager;
import com.obleto.jingxiang.widget.ProductStandardPop;
import com.obleto.jingxiang.widget.ScrollViewContainer;

import io.rong.imkit.RongIM;
import io.rong.imkit.utils.SystemUtils;
import io.rong.imlib.RongIMClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 */
public class ProductDetailActivity extends BaseActivity implements View.OnClickListener, CustomScrollview.ScrollViewListener, ProductStandardPop.OnStandrad, ScrollViewContainer.MyScrollBottomLinstener {
    private CountdownView cv_sale_time; //商品抢光剩余时间
    /**
     * Overlay button text for unavailable states. requestData sets it to the off-shelf text or
     * hides it, and setActivityTime can later replace it with the sold-out text, so the last
     * writer in a load decides what is shown.
     */
    private Button btnShouqin;
    private CustomScrollview scrollView;
    /**
     * Spec/quantity popup created once in onCreate, with this activity as its OnStandrad listener.
     * requestData feeds it spec, SKU, button and flash-sale state, and the buy, cart and spec-row
     * clicks show it.
     */
    private ProductStandardPop gspw;
    /**
     * id comes from the "productId" extra and is sent as goodsid or obj_id in each request here.
     * defaultSku comes from the "defaultSku" extra and is passed to gspw.setData on every load.
     */
    private String id, defaultSku;
    private TextView tvMarketPrice, tvName, tv_salecount,
            tvStandard, tv_collection, tv_itemprospec;
    private TextView tvCommentContent, tvCommentDate, tvCommentName,
            tvBusinessName, tv_mall_commentlevel, tv_mall_productcount,
            tv_mall_shoucount;
    private ImageView ivCommentPic, ivBusinessPic;
    /**
     * Selected quantity. Each successful load resets it to 1, and the popup callbacks overwrite it
     * with the user's choice.
     */
    private int currentNum = 1;
    private LinearLayout llCommentLayout;
    private TextView tvCommentCount;
    /**
     * Five comment thumbnails. Array index n is the position handed to goToPhotoPager by the
     * matching click case.
     */
    private ImageView[] ivCommentImgs = new ImageView[5];
    private LinearLayout ll_song_bar, ll_tab;
    private TextView tv_song_niang, tv_song_dou, tv_month_amount;
    /**
     * Product parsed from the last successful detail response, and null before that. Several click
     * cases test for null before reading it, and a reload replaces it as a whole.
     */
    private ProductDetailModel model;

    /**
     * Starts as "0". When it equals "1", both the back key and the back button start MainActivity
     * before finishing.
     */
    private String isPush = "0";
    private WebView myWebView, answer_question_webview;
    private RelativeLayout rl_sale_info; //限时抢光
    private TextView tv_sale_title;

    private TextView goods_detial_tips;
    private RelativeLayout rl_brand; //品牌专区
    private ImageView iv_brand_logo;
    private TextView tv_bran_name;

    /**
     * Top bar. onScrollChanged fades it with scroll distance, and scrollBottom and load failure
     * force it fully opaque.
     */
    private View vTop;
    /**
     * The four share fields are filled from the "sharecontent" object of the detail response. The
     * share click uses them only when the product has no brokprice.
     */
    private String shareTitle;
    private String shareContent;
    private String shareImage;
    private String shareUrl;
    /**
     * False until the first onResume, which loads with loadType 0 and then sets it. Every later
     * resume reloads with loadType -1.
     */
    private boolean isFirest;
    /**
     * Load-failure panel. A failed detail request shows it, any successful detail or share
     * response hides it, and tapping it retries with loadType 0.
     */
    private RelativeLayout rlLoadRe;
    private RelativeLayout rl_content;
    private View top_line;
    private ScrollViewContainer mScrollViewContainer;
    private TextView answer_question_tv, tuwen_detail_tv;

    private RelativeLayout rl_change_web;
    /**
     * Set to the response's first SKU when the list is non-empty, and afterwards to whatever SKU
     * the popup reports.
     */
    private ProductSkuModel currentSku;
    private FragmentAdapter mfrFragmentAdapter;
    private MyViewPager main_viewpager;
    private ImageView iv_tab1, iv_tab2;//切换图片视频
    /**
     * Half the screen width in pixels. It is the indicator width under the two lower-page tabs and
     * the unit for the indicator's x position in startAnimation.
     */
    private int screenWidthHalf;
    /**
     * Written by setActivityTime. It is false only when the flash sale's start time is still after
     * the server's current time.
     */
    private boolean isStart = true; //活动是否已开始

    /**
     * Cached from "msg.index.getbusinesstoken", so getMallCustomServiceId can open the chat again
     * without another request once both values are known.
     */
    private String customServiceId, customName;
    /**
     * Read with optString, so it is "" when the key is absent. A non-empty value makes the spec,
     * buy and cart clicks ask "user.distribute.checkContract" before the popup may open.
     */
    private String zqRole;

    /**
     * Only binds views and listeners. The first network load happens in onResume, which the
     * platform runs after onCreate, so every view used by requestData already exists by then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vipproduct_detail);
        id = getIntent().getStringExtra("productId");
        defaultSku = getIntent().getStringExtra("defaultSku");
        findViewById(R.id.share_tv).setOnClickListener(this);
        findViewById(R.id.rl_open_merchant).setOnClickListener(this); //店铺首页
        findViewById(R.id.rl_open_custom_service).setOnClickListener(this); //客服
        tv_itemprospec = (TextView) findViewById(R.id.tv_itemprospec);
        top_line = (View) findViewById(R.id.top_line);
        rl_change_web = (RelativeLayout) findViewById(R.id.rl_change_web);
        rlLoadRe = (RelativeLayout) findViewById(R.id.wv_loading_fail);
        rlLoadRe.setOnClickListener(this);
        vTop = (View) findViewById(R.id.life_top_view);

        tvBusinessName = (TextView) findViewById(R.id.tv_business_name);
        ivBusinessPic = (ImageView) findViewById(R.id.iv_business_pic);
        ivBusinessPic.setOnClickListener(this);
        tvBusinessName.setOnClickListener(this);
        tv_mall_productcount = (TextView) findViewById(R.id.tv_mall_productcount);//商品数量
        tv_mall_commentlevel = (TextView) findViewById(R.id.tv_mall_commentlevel);//综合评分
        tv_mall_shoucount = (TextView) findViewById(R.id.tv_mall_shoucount);//收藏数量

        ll_song_bar = (LinearLayout) findViewById(R.id.ll_song_bar);
        tv_song_niang = (TextView) findViewById(R.id.tv_song_niang);
        tv_song_dou = (TextView) findViewById(R.id.tv_song_dou);
        tv_month_amount = (TextView) findViewById(R.id.tv_month_amount);

        tvMarketPrice = (TextView) findViewById(R.id.tv_market_price);
        tvName = (TextView) findViewById(R.id.tv_product_names);
        tv_salecount = (TextView) findViewById(R.id.tv_salecount);
        tvStandard = (TextView) findViewById(R.id.tv_product_standard_detail);
        tv_collection = (TextView) findViewById(R.id.tv_collection);
        tv_collection.setOnClickListener(this);
        scrollView = (CustomScrollview) findViewById(R.id.scroll_one);
        scrollView.setScrollViewListener(this);
        btnShouqin = (Button) findViewById(R.id.btn_shouqin);
        // The popup is built before requestData can run, because requestData calls setBtn,
        // setBtnSq, setData and setQianggouModel on it unconditionally.
        gspw = new ProductStandardPop(context);
        gspw.setOnStanDrad(this);

        tvCommentContent = (TextView) findViewById(R.id.tv_comment_content);
        tvCommentDate = (TextView) findViewById(R.id.tv_comment_date);
        tvCommentName = (TextView) findViewById(R.id.tv_comment_username);
        ivCommentPic = (ImageView) findViewById(R.id.iv_comment_userpic);
        llCommentLayout = (LinearLayout) findViewById(R.id.ll_comment_layout);
        // The comment block stays hidden until a response carries a non-null comment with
        // non-empty content.
        llCommentLayout.setVisibility(View.GONE);
        tvCommentCount = (TextView) findViewById(R.id.tv_comment_count);

        ivCommentImgs[0] = (ImageView) findViewById(R.id.iv_comment_img1);
        ivCommentImgs[0].setOnClickListener(this);
        ivCommentImgs[1] = (ImageView) findViewById(R.id.iv_comment_img2);
        ivCommentImgs[1].setOnClickListener(this);
        ivCommentImgs[2] = (ImageView) findViewById(R.id.iv_comment_img3);
        ivCommentImgs[2].setOnClickListener(this);
        ivCommentImgs[3] = (ImageView) findViewById(R.id.iv_comment_img4);
        ivCommentImgs[3].setOnClickListener(this);
        ivCommentImgs[4] = (ImageView) findViewById(R.id.iv_comment_img5);
        ivCommentImgs[4].setOnClickListener(this);

        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.goods_detail_rl_standard).setOnClickListener(this);
        findViewById(R.id.tv_all_comment).setOnClickListener(this);
        findViewById(R.id.tv_open_merchant).setOnClickListener(this);
        findViewById(R.id.tv_open_merchant_c).setOnClickListener(this);
        findViewById(R.id.btn_add_shopping_car).setOnClickListener(this);
        findViewById(R.id.rl_into_shoppingcar).setOnClickListener(this);
        findViewById(R.id.btn_now_buy).setOnClickListener(this);

        //限时抢光
        rl_sale_info = (RelativeLayout) findViewById(R.id.rl_sale_info);
        tv_sale_title = (TextView) findViewById(R.id.tv_sale_title);
        cv_sale_time = (CountdownView) findViewById(R.id.cv_sale_time);
        // When the countdown reaches zero the detail is reloaded with loadType -1, so the server's
        // new flash-sale state (started, ended or sold out) reaches setActivityTime and restarts
        // or hides the countdown.
        cv_sale_time.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                //秒杀时间倒计时为0
                requestData(-1);
            }
        });
        rl_brand = (RelativeLayout) find(R.id.rl_brand);
        iv_brand_logo = (ImageView) find(R.id.iv_brand_logo);
        tv_bran_name = (TextView) find(R.id.tv_bran_name);
        rl_brand.setOnClickListener(this);

        ll_tab = (LinearLayout) find(R.id.ll_tab);
        iv_tab1 = (ImageView) find(R.id.iv_tab1);
        iv_tab2 = (ImageView) find(R.id.iv_tab2);

        iv_tab1.setOnClickListener(this);
        iv_tab2.setOnClickListener(this);
        main_viewpager = (MyViewPager) find(R.id.main_viewpager);
        ViewHelper.setHeight(context, main_viewpager, 1f);

        // Must run before any load, because webviewInit configures both WebViews that requestData
        // later calls loadUrl on.
        scrollViewContainerInit();
        reSetHeight();
    }

    /**
     * Acts only when ViewHelper.getScreenWH reports a height (index 1) of exactly 1872. The spec
     * row and the business block then get ViewHelper.setHeight factors 0.1 and 0.55; any other
     * height keeps the inflated layout sizes.
     */
    public void reSetHeight() {
        int[] screen = ViewHelper.getScreenWH(context);
        if (screen[1] == 1872) {
            RelativeLayout goods_detail_rl_standard = (RelativeLayout) findViewById(R.id.goods_detail_rl_standard);
            ViewHelper.setHeight(context, goods_detail_rl_standard, 0.1f);
            LinearLayout ll_business_info = (LinearLayout) findViewById(R.id.ll_business_info);
            ViewHelper.setHeight(context, ll_business_info, 0.55f);
        }
    }

    /**
     * 详情,评价 图文详情 滑动切换
     */
    private LinearLayout mp_sliding_block;

    /**
     * The indicator's width is set to half the screen so it covers one of the two tabs. The
     * activity registers as the container's bottom/top listener, then the WebViews are configured.
     */
    private void scrollViewContainerInit() {
        mp_sliding_block = (LinearLayout) findViewById(R.id.mp_sliding_block);
        screenWidthHalf = ViewHelper.getScreenWH(context)[0] / 2;
        mp_sliding_block.getLayoutParams().width = screenWidthHalf;
        answer_question_tv = (TextView) findViewById(R.id.answer_question_tv);
        tuwen_detail_tv = (TextView) findViewById(R.id.tuwen_detail_tv);
        answer_question_webview = (WebView) findViewById(R.id.answer_question_webview);
        answer_question_tv.setOnClickListener(this);
        tuwen_detail_tv.setOnClickListener(this);
        goods_detial_tips = (TextView) findViewById(R.id.goods_detial_tips);
        //详情
        myWebView = (WebView) findViewById(R.id.ysnowswebview);
        mScrollViewContainer = (ScrollViewContainer) findViewById(R.id.scroll);
        mScrollViewContainer.setMyScrollBottomLinstener(this);
        webviewInit();
    }

    /**
     * 移动动画
     *
     * @param start
     * @param end
     */
    private void startAnimation(float start, float end) {
        // Animates a 0–1 fraction over 300 ms and places the indicator at fraction ×
        // screenWidthHalf. On a 1080 px wide screen, 0→1 moves it from x 0 to x 540, and 1→0 moves
        // it back.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(start, end);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mp_sliding_block.setX(value * screenWidthHalf);
            }
        });
        valueAnimator.start();
    }

    /**
     * Called by the container when the user reaches the lower page. It shows the divider, swaps
     * the tip to the pull-down text, forces the top bar opaque and shows the two-tab row.
     */
    @Override
    public void scrollBottom() {
        top_line.setVisibility(View.VISIBLE);
        goods_detial_tips.setText("下拉返回商品详情");
        vTop.setAlpha(1);
        rl_change_web.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses scrollBottom except for the top bar's alpha, which is left to onScrollChanged.
     */
    @Override
    public void scrollTop() {
        top_line.setVisibility(View.GONE);
        goods_detial_tips.setText("继续拖动,查看图文详情");
        rl_change_web.setVisibility(View.GONE);
    }

    /**
     * Handles only the first back press (repeat count 0); held-key repeats and other keys go to
     * the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // On the lower page (position 1) back returns to the upper page instead of leaving.
            // Both handled branches return false after acting.
            if (mScrollViewContainer.getPostion() == 1) {
                mScrollViewContainer.onKeyDown();
                top_line.setVisibility(View.GONE);
                return false;
            } else {
                if (isPush != null && isPush.equals("1")) {
                    Intent intent = new Intent(context, MainActivity.class);
                    startActivity(intent);
                }
                finish();
                return false;
            }
        } else {
            // 把事件交给其他的监听者
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Both WebViews get the same settings: JavaScript on, built-in zoom controls off and UTF-8 as
     * the default text encoding.
     */
    private void webviewInit() {
        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDefaultTextEncodingName("utf-8");

        WebSettings webSettings_answer_question = answer_question_webview.getSettings();
        webSettings_answer_question.setJavaScriptEnabled(true);
        webSettings_answer_question.setBuiltInZoomControls(false);
        webSettings_answer_question.setDefaultTextEncodingName("utf-8");

        // Attaching a WebViewClient keeps followed links inside the WebView instead of handing
        // them to an external browser, because the default shouldOverrideUrlLoading returns false.
        myWebView.setWebViewClient(new WebViewClient() {


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                myWebView.getSettings().setJavaScriptEnabled(true);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

            }
        });

        //问题描述
        answer_question_webview.setWebViewClient(new WebViewClient() {


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                answer_question_webview.getSettings().setJavaScriptEnabled(true);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

            }
        });
    }

    /**
     * 商品详情
     */
    public void requestData(int loadType) {
        // The token and id are concatenated with "", so a null value is sent as the text "null"
        // rather than being dropped from the map.
        Map<String, String> params = new HashMap<String, String>();
        params.put("mtoken", "" + UserInfo.getInstance().getMtoken());
        params.put("goodsid", "" + id);
        // loadType passes to AsyncHttpUtil unchanged. It is 0 on the first resume and on retry,
        // and -1 on later resumes and when the countdown ends.
        AsyncHttpUtil.post(context, loadType, "product.index.goodsDetail",
                params, new JsonGeted() {
                    @Override
                    public void jsonGeted(String result) {
                        // Any response that reaches this callback hides the failure panel before
                        // parsing, even if parsing then fails.
                        rlLoadRe.setVisibility(View.GONE);

                        try {
                            // The whole update sits in one try. Any missing key read with
                            // getJSONObject, getString or getJSONArray, any bad index and any null
                            // field ends it at that point, leaving later views holding values from
                            // the previous load.
                            JSONObject object = new JSONObject(result)
                                    .getJSONObject("data");
                            // Read before Gson parsing and kept separately, so the click handlers
                            // can check it without the model.
                            zqRole = object.optString("zqRole");
                            Gson gs = new Gson();
                            // Gson maps the same "data" object again into a fresh model, replacing
                            // the previous one.
                            model = gs.fromJson(object.toString(),
                                    ProductDetailModel.class);

                            tvName.setText(model.getProductname());
                            // Price selection. If the product price fails to parse, the exception
                            // skips the bull-amount parse and bullamount stays 0.0. Example: bull
                            // amount "120" with unit "X" shows "120X"; bull amount "0" or an
                            // unparseable value falls through to the activeType branch.
                            double bullamount = 0.0;
                            try {
                                Double.parseDouble(model.getProuctprice());
                                bullamount = Double.parseDouble(model.getBullamount());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (bullamount > 0) {
                                tv_month_amount.setText(model.getBullamount() + model.getProductunit());
                            } else {
                                // activeType "0" or "1" prices by user role; "2" and "9" use the
                                // base price. Any other value leaves the price text from the
                                // previous load, which setActivityTime may still overwrite.
                                String activeType = object.getString("activeType");
                                switch (activeType) {
                                    case "0":
                                    case "1":
                                        // 按用户角色显示对应价格
                                        try {
                                            // Role mapping: "2" shows low price, "3" and "9" mid
                                            // price, "10" high price, and every other role the
                                            // base price. Any exception while reading the stored
                                            // user model falls back to the base price.
                                            switch (PreferencesUtils.getUserModel(context).getData().getUserinfo().getRole()) {
                                                case "1": tv_month_amount.setText("¥ " + model.getProuctprice()); break;
                                                case "2": tv_month_amount.setText("¥ " + model.getLowprice()); break;
                                                case "3": tv_month_amount.setText("¥ " + model.getMidprice()); break;
                                                case "4": tv_month_amount.setText("¥ " + model.getProuctprice()); break;
                                                case "5": tv_month_amount.setText("¥ " + model.getProuctprice()); break;
                                                case "6": tv_month_amount.setText("¥ " + model.getProuctprice()); break;
                                                case "7": tv_month_amount.setText("¥ " + model.getProuctprice()); break;
                                                case "8": tv_month_amount.setText("¥ " + model.getProuctprice()); break;
                                                case "9": tv_month_amount.setText("¥ " + model.getMidprice()); break;
                                                case "10": tv_month_amount.setText("¥ " + model.getHigprice()); break;
                                                default: tv_month_amount.setText("¥ " + model.getProuctprice()); break;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            tv_month_amount.setText("¥ " + model.getProuctprice());
                                        }
                                        break;
                                    case "2":
                                        tv_month_amount.setText("¥ " + model.getProuctprice());
                                        break;
                                    case "9":
                                        tv_month_amount.setText("¥ " + model.getProuctprice());
                                        break;
                                    default:
                                        break;
                                }
                            }
                            tvMarketPrice.setText("¥ " + model.getMarketprice());
                            // Compared as strings, so only "", "0.00" and "0" hide the bonus bar.
                            // A value such as "0.0" would still show the bar with that text.
                            if (model.getGive_profitamount().isEmpty() || model.getGive_profitamount().equals("0.00")
                                    || model.getGive_profitamount().equals("0")) {
                                ll_song_bar.setVisibility(View.GONE);
                                tv_song_niang.setText("");
                                tv_song_dou.setText("");
                            } else {
                                ll_song_bar.setVisibility(View.VISIBLE);
                                tv_song_niang.setText(model.getGive_profitamount());
                                tv_song_dou.setText(model.getGive_bullamount());
                            }
                            tv_salecount.setText("已售" + model.getSalecount());

                            // With an empty SKU list, currentSku keeps whatever it held before,
                            // which is null on a first load.
                            if (model.getSku().size() > 0)
                                currentSku = model.getSku().get(0);
                            currentNum = 1;

                            // The video page, when video_url is non-empty, is added first, so
                            // pager index 0 is video and index 1 is photos. The tab row is shown
                            // only then. Without video the photo fragment is the only page.
                            List<Fragment> array = new ArrayList<Fragment>();
                            if (model.getVideo_url() != null && !TextUtils.isEmpty(model.getVideo_url())) {
                                ProductVideoFragment productVideoFragment = new ProductVideoFragment();
                                Bundle bundle = new Bundle();
                                // The video thumbnail is the first banner image, so a product with
                                // video but an empty banner list throws here and ends the update.
                                bundle.putString("tumb", "" + model.getBannerimg().get(0).getProductpic() );
                                bundle.putString("URL", "" + model.getVideo_url());
                                productVideoFragment.setArguments(bundle);
                                array.add(productVideoFragment);
                                ll_tab.setVisibility(View.VISIBLE);
                            } else {
                                ll_tab.setVisibility(View.GONE);
                            }

                            ProductPhotoFragment productPhotoFragment = new ProductPhotoFragment();
                            Bundle bundle = new Bundle();
                            // The photo fragment receives the raw "bannerimg" JSON array text
                            // rather than the parsed model list.
                            bundle.putString("result", object.getJSONArray("bannerimg").toString());
                            productPhotoFragment.setArguments(bundle);
                            array.add(productPhotoFragment);

                            // A new adapter is built on every load, including resume reloads, and
                            // the pager is reset to its first page.
                            mfrFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), array);
                            main_viewpager.setAdapter(mfrFragmentAdapter);
                            main_viewpager.setCurrentItem(0);

                            //品牌专区
                            if (model.getBrand() != null && !TextUtils.isEmpty(model.getBrand().getBrandname())) {
                                // The brand area appears only when a brand with a non-empty name
                                // is present, which is the only state in which its click case can
                                // be reached.
                                rl_brand.setVisibility(View.VISIBLE);
                                ImageLoader.getInstance().displayImage(model.getBrand().getBrandlogo(), iv_brand_logo, ImageLoaderHelper.options_600_300);
                                tv_bran_name.setText(model.getBrand().getBrandname());
                            } else {
                                rl_brand.setVisibility(View.GONE);
                            }

                            //加载详情
                            myWebView.loadUrl(model.getDetailInfo());
                            // Both the detail page and the parameter page are reloaded on every
                            // successful load, including each resume reload.
                            answer_question_webview.loadUrl(model.getDetailParams());

                            // Any enable value other than "1" marks the product off-shelf.
                            // setActivityTime runs after this, and its sold-out text can replace
                            // the off-shelf text on the same button.
                            if (!model.getEnable().equals("1")) {
                                btnShouqin.setText("商品已下架");
                                btnShouqin.setVisibility(View.VISIBLE);
                                gspw.setBtnSq("商品已下架");
                            } else {
                                btnShouqin.setText("");
                                btnShouqin.setVisibility(View.GONE);
                                gspw.setBtn(0, true);
                            }

                            // The block needs both a comment object and non-empty content;
                            // otherwise the count, text and avatar are not updated.
                            if (model.getCommnentData() == null
                                    || model.getCommnentData().getContent().equals("")) {
                                llCommentLayout.setVisibility(View.GONE);
                            } else {
                                tvCommentCount.setText("(" + model.getEvaluatecount() + ")");
                                tvCommentContent.setText(model.getCommnentData().getContent());
                                tvCommentContent.setMaxLines(1);
                                tvCommentDate.setText(model.getCommnentData().getAddtime());
                                tvCommentName.setText(model.getCommnentData().getFrommembername());
                                ImageLoader
                                        .getInstance()
                                        .displayImage(
                                                model.getCommnentData()
                                                        .getHeadpic(),
                                                ivCommentPic,
                                                ImageLoaderHelper.options_100_100);
                                llCommentLayout.setVisibility(View.VISIBLE);
                            }

                            // Without business data the shop name, logo, score and counts keep
                            // their previous values, and the shop click cases do nothing.
                            if (model.getBusiness() != null) {
                                tvBusinessName.setText(model.getBusiness()
                                        .getBusinessname());
                                ImageLoader.getInstance().displayImage(
                                        model.getBusiness().getBusinesslogo(),
                                        ivBusinessPic,
                                        ImageLoaderHelper.options_400_400);

                                tv_mall_commentlevel.setText(model.getBusiness().getScores());
                                tv_mall_productcount.setText(model.getBusiness().getGoodscount());
                                tv_mall_shoucount.setText(model.getBusiness().getCollectcount());
                            }

                            // Gives the popup this product's title, specs, SKUs and defaultSku,
                            // with a minimum quantity of 1.
                            gspw.setNbtctitle(model.getNbtctitle());
                            gspw.setData(model.getSpec(), model.getSku(), defaultSku);
                            gspw.setMinNum(1);

                            TextView tv_service = (TextView) findViewById(R.id.tv_service);

                            // All four share keys are required. A missing one throws and skips the
                            // collect icon and setActivityTime.
                            JSONObject sharecontentObj = object.getJSONObject("sharecontent");
                            shareTitle = sharecontentObj.getString("title");
                            shareImage = sharecontentObj.getString("image");
                            shareUrl = sharecontentObj.getString("url");
                            shareContent = sharecontentObj.getString("description");

                            // Only "1" counts as collected. setBounds is needed because
                            // setCompoundDrawables draws with the drawable's own bounds, which
                            // start empty.
                            if (model.getIscollect().equals("1")) {
                                Drawable drawableCollect = getResources().getDrawable(R.drawable.ic_vip_collect);
                                drawableCollect.setBounds(0, 0, drawableCollect.getMinimumWidth(), drawableCollect.getMinimumHeight());
                                tv_collection.setCompoundDrawables(null, drawableCollect, null, null);
                            } else {
                                Drawable drawableCollect = getResources().getDrawable(R.drawable.ic_none_collect);
                                drawableCollect.setBounds(0, 0, drawableCollect.getMinimumWidth(), drawableCollect.getMinimumHeight());
                                tv_collection.setCompoundDrawables(null, drawableCollect, null, null);
                            }

                            // Runs last because it may overwrite the price text and the overlay
                            // button chosen above with flash-sale values.
                            setActivityTime(model.getQianggou());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // On failure the retry panel is shown and the top bar made opaque. The current
                    // model and views are left unchanged.
                    @Override
                    public void requestFailure() {
                        super.requestFailure();
                        rlLoadRe.setVisibility(View.VISIBLE);
                        vTop.setAlpha(1);
                    }

                    @Override
                    public void requestFinish() {
                        super.requestFinish();
                    }
                });
    }

    /**
     * The parameter shadows the model field, so this.model means the product detail and model
     * means the flash-sale data. Flag 0 hides the block; status 0 shows sold-out; otherwise
     * prices, stock and times are applied.
     */
    public void setActivityTime(ProductQianggouModel model) {
        if (model.getQianggou_flag() == 0) { //不是活动商品
            rl_sale_info.setVisibility(View.GONE);
        } else {
            if (model.getStatus() == 0) { //已抢光
                rl_sale_info.setVisibility(View.GONE);
                btnShouqin.setText("已抢光");
                btnShouqin.setVisibility(View.VISIBLE);
                gspw.setBtnSq("已抢光");
            } else {
                try {
                    // A positive flash-sale bull amount is shown as a double followed by the
                    // product unit, so "50" becomes "50.0" plus unit. Otherwise the flash-sale
                    // price is shown after "¥" with no space.
                    double bullamount = Double.parseDouble(model.getProuctprice());
                    bullamount = Double.parseDouble(model.getBullamount());
                    if (bullamount > 0) {
                        tv_month_amount.setText(bullamount + this.model.getProductunit());
                    } else {
                        tv_month_amount.setText("¥" + model.getProuctprice());
                    }

                    // Zero stock shows sold-out even though status is non-zero, but the time
                    // branches below still run and may show the countdown block again.
                    int stockNum = Integer.parseInt(model.getProductstorage());
                    if (stockNum == 0) {
                        rl_sale_info.setVisibility(View.GONE);
                        btnShouqin.setText("已抢光");
                        btnShouqin.setVisibility(View.VISIBLE);
                        gspw.setBtnSq("已抢光");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The three times are parsed with the device's default time zone. All three come
                // from the server, so the differences are still true durations. A time that does
                // not parse reaches the catch at the end.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    // Example: now 10:00:00 and start 10:30:00 gives a countdown of 1,800,000 ms
                    // titled "距离开始：" with the detail's base price. If now is between start and
                    // end, the countdown runs to end with the flash-sale price.
                    long now = 0, start = 0, end = 0;
                    now = sdf.parse(model.getNowtime()).getTime();
                    start = sdf.parse(model.getStarttime()).getTime();
                    end = sdf.parse(model.getEndtime()).getTime();

                    if (start > now) {//距离开始
                        isStart = false;
                        tv_sale_title.setText("距离开始：");
                        rl_sale_info.setVisibility(View.VISIBLE);
                        setTimeStyle(cv_sale_time, start - now);
                        gspw.setQianggouModel(model); //设置开始时间未开始的状态
                        tv_month_amount.setText("¥" + this.model.getProuctprice());
                    } else {
                        // The start is inclusive and the end exclusive, so a now equal to end
                        // falls to the ended branch. In each branch the price text set above is
                        // replaced.
                        if (start <= now && now < end) {//已经开始
                            isStart = true;
                            tv_sale_title.setText("距离结束：");
                            rl_sale_info.setVisibility(View.VISIBLE);
                            setTimeStyle(cv_sale_time, end - now);
                            if (model.getQianggou_flag() == 0) {
                                gspw.setQianggouModel(model);
                            } else {
                                // A storage value that does not parse as an integer throws here,
                                // after the block was made visible and the countdown started. The
                                // catch then hides the block again.
                                int storageNum = Integer.parseInt(model.getProductstorage());
                                if (model.getLimitbuy() == -1) {
                                    gspw.setQianggouModel(model);
                                } else if (model.getLimitbuy() < storageNum) {
                                    gspw.setQianggouModel(model);
                                } else {
                                    gspw.setQianggouModel(model);
                                }
                            }
                            tv_month_amount.setText("¥" + model.getProuctprice());
                        } else {
                            // After the end the block is hidden and the base price restored, while
                            // isStart stays true.
                            isStart = true;
                            tv_sale_title.setText("活动已结束");
                            rl_sale_info.setVisibility(View.GONE);
                            gspw.setQianggouModel(model);
                            tv_month_amount.setText("¥" + this.model.getProuctprice());
                        }
                    }
                } catch (Exception e) {
                    // Any date or number failure hides the block but still hands the flash-sale
                    // data to the popup.
                    e.printStackTrace();
                    rl_sale_info.setVisibility(View.GONE);
                    gspw.setQianggouModel(model);
                }
            }
        }

    }


    /**
     * Times over 86,400,000 ms (24 h) switch the countdown to a config that shows days with "天"
     * and ":" separators. Shorter times keep the view's existing config. Example: 90,000,000 ms
     * shows 1 day and 01:00:00.
     */
    public void setTimeStyle(CountdownView cv, long time) {
        if (time > 86400000) {  //大于24小时，显示天数
            DynamicConfig.Builder builder = new DynamicConfig.Builder();
            builder.setShowDay(true);
            builder.setShowSecond(true);
            builder.setSuffixSecond("");
            builder.setSuffixDay("天");
            builder.setSuffixHour(":");
            builder.setSuffixMinute(":");
            cv.dynamicShow(builder.build());
        }
        cv.start(time);
    }

    /**
     * 添加收藏
     */
    private void requestAddCollection() {
        // Type "1" with the product id as obj_id. On success the flag and icon are updated locally
        // with no reload; on failure nothing changes.
        Map<String, String> params = new HashMap<String, String>();
        params.put("mtoken", "" + UserInfo.getInstance().getMtoken());
        params.put("type", "1");
        params.put("obj_id", "" + id);
        AsyncHttpUtil.post(context, 0, "", "User.Collection.addCollection",
                params, new JsonGeted() {
                    @Override
                    public void jsonGeted(String result) {
                        ToastUtils.show(context, "收藏成功");
                        model.setIscollect("1");

                        Drawable drawable = getResources().getDrawable(R.drawable.ic_vip_collect);
                        // 这一步必须要做,否则不会显示.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tv_collection.setCompoundDrawables(null, drawable, null, null);
                    }

                    @Override
                    public void requestFailure() {
                        super.requestFailure();
                    }
                });
    }

    @SuppressWarnings("deprecation")
    private void requestCancelCollection() {
        // Sets the flag to "-1" on success. The collection click treats any value other than "1"
        // as not collected, so the next tap sends an add request.
        Map<String, String> params = new HashMap<String, String>();
        params.put("mtoken", "" + UserInfo.getInstance().getMtoken());
        params.put("type", "1");
        params.put("obj_id", "" + id);
        AsyncHttpUtil.post(context, 0, "", "User.Collection.cancelCollection",
                params, new JsonGeted() {
                    @Override
                    public void jsonGeted(String result) {
                        ToastUtils.show(context, "取消成功");
                        model.setIscollect("-1");
                        Drawable drawable = getResources().getDrawable(R.drawable.ic_none_collect);
                        // 这一步必须要做,否则不会显示.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tv_collection.setCompoundDrawables(null, drawable, null, null);
                    }

                    @Override
                    public void requestFailure() {
                        super.requestFailure();
                    }
                });
    }

    /**
     * The onPageEnd/onPageStart pair uses the same page name as onResume, which the analytics
     * library needs in order to match the page's duration.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("商品详情"); // 统计页面
        MobclickAgent.onPause(this);
    }

    /**
     * Reloads on every resume, so returning from login, cart, order or share screens refreshes the
     * collect state, prices and flash-sale data.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("商品详情"); // 统计页面
        MobclickAgent.onResume(this);
        if (!isFirest) {
            requestData(0);
            isFirest = true;
        } else {
            requestData(-1);
        }
    }

    /**
     * Used for sharing when the product has a brokprice. The server returns a generated image URL,
     * which opens ShareHelperActivity with title "image" and empty summary and target URL. A JSON
     * error opens nothing.
     */
    public void requestShareImg() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("mtoken", UserInfo.getInstance().getMtoken() + "");
        param.put("goodsid", "" + id);
        AsyncHttpUtil.post(context, 1, "product.index.share", param,
                new JsonGeted() {
                    @Override
                    public void jsonGeted(String result) {
                        rlLoadRe.setVisibility(View.GONE);
                        try {
                            JSONObject object = new JSONObject(result)
                                    .getJSONObject("data");
                            String imageurl = object.getString("imageurl");
                            ShareData data = new ShareData();
                            data.setTitle("image");
                            data.setSummary("");
                            data.setImageurl(imageurl);
                            data.setTargeturl("");
                            Intent intent = new Intent(context,
                                    ShareHelperActivity.class);
                            intent.putExtra("shareData", data);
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
        Intent in;
        // Click routing by view id. Cases that need product data return early while model or its
        // business data is null.
        switch (v.getId()) {

            // Retry uses loadType 0, the same as the first load.
            case R.id.wv_loading_fail:
                requestData(0);
                break;

            case R.id.tv_collection: //收藏与取消收藏
                // model is null until a load has finished, and the tap then does nothing. Which
                // request is sent is decided by the last known collect flag.
                if (model == null) break;
                if (model.getIscollect().equals("1")) {
                    requestCancelCollection();
                } else {
                    requestAddCollection();
                }
                break;
            // Opens the shop's category page with only the business id, unlike the shop home
            // cases, which also pass name and logo.
            case R.id.tv_open_merchant_c:
                if (model == null || model.getBusiness() == null) break;
                Intent tntent = new Intent(this, MallInsideCategoryActivity.class);
                tntent.putExtra("businessid", model.getBusiness().getBusinessid());
                startActivity(tntent);
                break;
            case R.id.share_tv:
                if (model == null) break;
                // With no brokprice the four share fields from the detail response are shared
                // directly. These fields stay null if a load failed before they were read.
                if (model.getBrokprice() == null || model.getBrokprice().isEmpty()) {
                    ShareData data = new ShareData();
                    data.setTitle(shareTitle);
                    data.setSummary(shareContent);
                    data.setImageurl(shareImage);
                    data.setTargeturl(shareUrl);
                    Intent intent = new Intent(context,
                            ShareHelperActivity.class);
                    intent.putExtra("shareData", data);
                    startActivity(intent);
                } else {
                    requestShareImg();
                }
                break;
            // The spec, buy and cart entry points share one pattern. An empty token opens login;
            // an empty zqRole opens the popup directly; otherwise a contract check runs first.
            // They differ only in the gspw.setBtn arguments: (0,false) here, (1,true) for buy-now
            // and (1,false) for add-to-cart.
            case R.id.goods_detail_rl_standard:
                if (UserInfo.getInstance().getMtoken().isEmpty()) {
                    ToastUtils.showLongToast(context, "请先登录！");
                    context.startActivity(new Intent(context,
                            LoginActivity.class));
                } else {
                    if (TextUtils.isEmpty(zqRole)) {
                        gspw.setBtn(0, false);
                        gspw.showAtLocation(v, Gravity.CENTER, 0, 0);
                        gspw.setPrice(tv_month_amount.getText().toString());
                    } else {
                        // The contract check reads the token from PreferencesUtils rather than
                        // UserInfo, so it uses whatever was last saved there.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("mtoken", PreferencesUtils.getString(context, PreferencesUtils.mtoken, ""));
                        params.put("zqRole", zqRole);
                        AsyncHttpUtil.post(context, -1, "user.distribute.checkContract", params, new JsonGeted() {
                            @Override
                            public void jsonGeted(String response) {
                                try {
                                    JSONObject object = new JSONObject(response).getJSONObject("data");
                                    String iszq = object.optString("iszq");
                                    String zqurl = object.optString("zqurl");
                                    // iszq "0" opens zqurl in WebViewActivity. Any other value,
                                    // including "" when the key is missing, shows the popup
                                    // anchored to scrollView, with the price text currently on the
                                    // page.
                                    if (iszq.equals("0")) {
                                        startActivity(new Intent().putExtra("url", zqurl).setClass(context, WebViewActivity.class));
                                    } else {
                                        gspw.setBtn(0, false);
                                        gspw.showAtLocation(scrollView, Gravity.CENTER, 0, 0);
                                        gspw.setPrice(tv_month_amount.getText().toString());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void requestFinish() {
                                super.requestFinish();
                            }
                        });
                    }
                }
                break;
            case R.id.btn_now_buy: //立即购买
                if (UserInfo.getInstance().getMtoken().isEmpty()) {
                    ToastUtils.showLongToast(context, "请先登录！");
                    context.startActivity(new Intent(context,
                            LoginActivity.class));
                } else {
                    if (TextUtils.isEmpty(zqRole)) {
                        gspw.setBtn(1, true);
                        gspw.showAtLocation(v, Gravity.CENTER, 0, 0);
                        gspw.setPrice(tv_month_amount.getText().toString());
                    } else {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("mtoken", PreferencesUtils.getString(context, PreferencesUtils.mtoken, ""));
                        params.put("zqRole", zqRole);
                        AsyncHttpUtil.post(context, -1, "user.distribute.checkContract", params, new JsonGeted() {
                            @Override
                            public void jsonGeted(String response) {
                                try {
                                    JSONObject object = new JSONObject(response).getJSONObject("data");
                                    String iszq = object.optString("iszq");
                                    String zqurl = object.optString("zqurl");
                                    if (iszq.equals("0")) {
                                        startActivity(new Intent().putExtra("url", zqurl).setClass(context, WebViewActivity.class));
                                    } else {
                                        gspw.setBtn(1, true);
                                        gspw.showAtLocation(scrollView, Gravity.CENTER, 0, 0);
                                        gspw.setPrice(tv_month_amount.getText().toString());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void requestFinish() {
                                super.requestFinish();
                            }
                        });
                    }
                }
                break;
            case R.id.btn_add_shopping_car:
                if (UserInfo.getInstance().getMtoken().isEmpty()) {
                    ToastUtils.showLongToast(context, "请先登录！");
                    context.startActivity(new Intent(context,
                            LoginActivity.class));
                } else {
                if (TextUtils.isEmpty(zqRole)) {
                    gspw.setBtn(1, false);
                    gspw.showAtLocation(v, Gravity.CENTER, 0, 0);
                    gspw.setPrice(tv_month_amount.getText().toString());
                } else {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("mtoken", PreferencesUtils.getString(context, PreferencesUtils.mtoken, ""));
                    params.put("zqRole", zqRole);
                    AsyncHttpUtil.post(context, -1, "user.distribute.checkContract", params, new JsonGeted() {
                        @Override
                        public void jsonGeted(String response) {
                            try {
                                JSONObject object = new JSONObject(response).getJSONObject("data");
                                String iszq = object.optString("iszq");
                                String zqurl = object.optString("zqurl");
                                if (iszq.equals("0")) {
                                    startActivity(new Intent().putExtra("url", zqurl).setClass(context, WebViewActivity.class));
                                } else {
                                    gspw.setBtn(1, false);
                                    gspw.showAtLocation(scrollView, Gravity.CENTER, 0, 0);
                                    gspw.setPrice(tv_month_amount.getText().toString());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void requestFinish() {
                            super.requestFinish();
                        }
                    });
                }
                }
                break;
            // Opens the cart only for a logged-in user, judged by a non-empty token.
            case R.id.rl_into_shoppingcar:
                if (UserInfo.getInstance().getMtoken().isEmpty()) {
                    ToastUtils.showLongToast(context, "请先登录！");
                    context.startActivity(new Intent(context,
                            LoginActivity.class));
                } else {
                    startActivity(new Intent().setClass(
                            context, ShoppingCartActivity.class));
                }
                break;
            // Both shop entries open the shop home with id, name and logo, the same as the
            // business name and logo clicks below.
            case R.id.tv_open_merchant:
            case R.id.rl_open_merchant:
                if (model == null || model.getBusiness() == null) break;
                in = new Intent().setClass(context, MallHomeActivity.class);
                in.putExtra("businessid", model.getBusiness().getBusinessid());
                in.putExtra("businessname", model.getBusiness()
                        .getBusinessname());
                in.putExtra("businesslogo", model.getBusiness()
                        .getBusinesslogo());
                startActivity(in);
                break;
            // The custom-service entry opens AboutActivity. The chat path in
            // getMallCustomServiceId is not reached from here.
            case R.id.rl_open_custom_service:
                startActivity(new Intent().setClass(context, AboutActivity.class));
                break;

            case R.id.tv_back:
                // 如果是推送就启动首页（MainActivity）
                if (isPush != null && isPush.equals("1")) {
                    Intent intent = new Intent(context,
                            MainActivity.class);
                    startActivity(intent);
                }
                finish();
                break;
            // Needs only the product id from the intent, so it works before the detail has loaded.
            case R.id.tv_all_comment:
                in = new Intent(context, CommentActivity.class);
                in.putExtra("id", id);
                startActivity(in);
                break;
            case R.id.tv_business_name:
                if (model == null || model.getBusiness() == null) break;
                in = new Intent().setClass(context, MallHomeActivity.class);
                in.putExtra("businessid", model.getBusiness().getBusinessid());
                in.putExtra("businessname", model.getBusiness()
                        .getBusinessname());
                in.putExtra("businesslogo", model.getBusiness()
                        .getBusinesslogo());
                startActivity(in);
                break;
            case R.id.iv_business_pic:
                if (model == null || model.getBusiness() == null) break;
                in = new Intent().setClass(context, MallHomeActivity.class);
                in.putExtra("businessid", model.getBusiness().getBusinessid());
                in.putExtra("businessname", model.getBusiness()
                        .getBusinessname());
                in.putExtra("businesslogo", model.getBusiness()
                        .getBusinesslogo());
                startActivity(in);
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

            // Passes the brand's url type, url and name to EnterByTypeUtils, which decides the
            // destination.
            case R.id.rl_brand:
                EnterByTypeUtils.enterType(context, model.getBrand().getUrltype(), model.getBrand().getUrl(), model.getBrand().getBrandname());
                break;
            // Both pages were loaded by requestData, so switching tabs only toggles visibility and
            // recolours the labels. 0→1 slides the indicator to the right half.
            case R.id.answer_question_tv:
                myWebView.setVisibility(View.GONE);
                answer_question_webview.setVisibility(View.VISIBLE);
                answer_question_tv.setTextColor(getResources().getColor(R.color.main_red_btn));
                tuwen_detail_tv.setTextColor(getResources().getColor(R.color.main_tab_text_n));
                startAnimation(0, 1);
                break;
            case R.id.tuwen_detail_tv:
                myWebView.setVisibility(View.VISIBLE);
                answer_question_webview.setVisibility(View.GONE);
                tuwen_detail_tv.setTextColor(getResources().getColor(R.color.main_red_btn));
                answer_question_tv.setTextColor(getResources().getColor(R.color.main_tab_text_n));
                startAnimation(1, 0);
                break;
            // Index 0 is the video page and index 1 the photos. The tab row is visible only when a
            // video page exists, so these indices match the pages.
            case R.id.iv_tab1:
                iv_tab1.setImageResource(R.drawable.ic_tab_video_pressed);
                iv_tab2.setImageResource(R.drawable.ic_tab_picture_nor);
                main_viewpager.setCurrentItem(0, false);
                break;
            case R.id.iv_tab2:
                iv_tab1.setImageResource(R.drawable.ic_tab_video_nor);
                iv_tab2.setImageResource(R.drawable.ic_tab_picture_pressed);
                main_viewpager.setCurrentItem(1, false);
                break;

        }
    }

    private void goToPhotoPager(int pos) {
    }

    /**
     * Alpha = scroll offset ÷ pager height + 0.05, capped at 1. With a 1000 px pager, offset 0
     * gives 0.05, offset 450 gives 0.5, and 950 or more gives 1.
     */
    @Override
    public void onScrollChanged(ScrollView parent, int l, int t, int oldl,
                                int oldt) {
        // 随滚动距离改变顶部栏透明度
        float value = (float) t / main_viewpager.getHeight() + 0.05f;
        value = value > 1 ? 1 : value;
        vTop.setAlpha(value);
    }

    /**
     * Popup callback. It records the chosen SKU and quantity, closes the popup and checks login
     * again before opening order confirmation with the SKU id and the quantity as a string.
     */
    @Override
    public void buyNow(ProductSkuModel currentSku, int currentNum) {
        this.currentSku = currentSku;
        this.currentNum = currentNum;
        gspw.dismiss();

        if (UserInfo.getInstance().getMtoken().isEmpty()) {
            context.startActivity(new Intent(context, LoginActivity.class));
        } else {
            Intent intent = new Intent(context, ProductOrderConfirmActivity.class);
            intent.putExtra("skuid", currentSku.getId());
            intent.putExtra("productnum", "" + currentNum);
            startActivity(intent);
        }
    }

    /**
     * Popup callback. Login was checked when the popup was opened, so the cart request is posted
     * straight away with the chosen SKU and quantity.
     */
    @Override
    public void addCar(ProductSkuModel currentSku, int currentNum) {
        this.currentSku = currentSku;
        this.currentNum = currentNum;
        gspw.dismiss();

        //加入购物车
        addCarPost(currentSku, currentNum);
    }

    /**
     * Called as the popup selection changes, so the spec row text and the stored SKU and quantity
     * follow the user's choice without a purchase.
     */
    @Override
    public void getStandrad(ProductSkuModel currentSku, int currentNum,
                            String standrad) {
        this.currentSku = currentSku;
        this.currentNum = currentNum;
        tvStandard.setText(standrad);
    }

    /**
     * The product id comes from the SKU rather than the intent id. Success shows a toast, and
     * requestFinish dismisses the popup.
     */
    public void addCarPost(ProductSkuModel currentSku, int currentNum) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mtoken", UserInfo.getInstance().getMtoken());
        params.put("productid", "" + currentSku.getProductid());
        params.put("skuid", "" + currentSku.getId());
        params.put("productnum", "" + currentNum);
        AsyncHttpUtil.get(context, 0, "",
                "shopingcart.index.addgoods", params,
                new JsonGeted() {
                    @Override
                    public void jsonGeted(String result) {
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
     * 获取商城客服id
     */
    public void getMallCustomServiceId() {
        // Needs a loaded model with business data and a non-empty chat token; otherwise it returns
        // silently.
        if (model == null || model.getBusiness() == null) {
            return;
        }
        if (UserInfo.getInstance().getRtoken().isEmpty())
            return;
        // Once both the id and name are cached, the chat opens directly with no network call.
        if (customServiceId != null && !customServiceId.isEmpty() && !TextUtils.isEmpty(customName)) {
            RongIM.getInstance().startPrivateChat(context, customServiceId, customName);
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("mtoken", UserInfo.getInstance().getMtoken());
        params.put("businessid", model.getBusiness().getBusinessid());
        AsyncHttpUtil.get(context, 0, "客服连接中",
                "msg.index.getbusinesstoken", params, new JsonGeted() {

                    @Override
                    public void jsonGeted(String result) {
                        // The id and name are cached before the chat opens, so a later call takes
                        // the shortcut above. ExceptionInInitializerError is an Error, not an
                        // Exception, so it needs its own catch to get the same failure toast.
                        try {
                            JSONObject data = new JSONObject(result).getJSONObject("data");
                            customServiceId = data.getString("userid");
                            customName = data.getString("name");
                            //客服聊天id
                            if (null != customServiceId && !customServiceId.isEmpty()) {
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

    /**
     * Any RESULT_OK result, whatever the request code, triggers a fresh chat-token fetch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            getRongToken();
        }
    }

    /**
     * 获取融云Token
     */
    public void getRongToken() {
        // Nothing is fetched without a login token. The returned token and user id are stored both
        // in UserInfo and through PreferencesUtils before connecting.
        if (null == UserInfo.getInstance().getMtoken() || UserInfo.getInstance().getMtoken().isEmpty()) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("mtoken", "" + UserInfo.getInstance().getMtoken());
        AsyncHttpUtil.post(context, -1, "msg.index.gettoken", params,
                new JsonGeted() {

                    @Override
                    public void jsonGeted(String result) {
                        try {
                            JSONObject object = new JSONObject(result)
                                    .getJSONObject("data");
                            String userid = object.getString("userid");
                            String token = object.getString("token");
                            String name = object.getString("name");
                            String PortraitUri = object
                                    .getString("portraitUri");
                            UserInfo.getInstance().setRtoken(token);
                            PreferencesUtils.putString(context,
                                    PreferencesUtils.rtoken, token);
                            UserInfo.getInstance().setRuserID(userid);
                            PreferencesUtils.putString(context,
                                    PreferencesUtils.ruserid, userid);
                            // 初始化融云SDK
                            RongIM.init(context, "YOUR_RONG_APP_KEY");
                            // The order matters: RongIM.init runs before connect and before the
                            // getInstance calls that set message user info and the current user's
                            // name and portrait.
                            connect(token);
                            RongIM.getInstance().setMessageAttachedUserInfo(
                                    true);
                            io.rong.imlib.model.UserInfo RUserInfo = new io.rong.imlib.model.UserInfo(
                                    userid, name, Uri.parse(PortraitUri));
                            RongIM.getInstance().setCurrentUserInfo(RUserInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtils.showLog("融云TOKEN获取失败");
                        }
                    }

                    // Failures only log the text "融云TOKEN获取失败"; the stored token is left as it
                    // was.
                    @Override
                    public void requestFailure() {
                        super.requestFailure();
                        LogUtils.showLog("融云TOKEN获取失败");
                    }

                    @Override
                    public void requestErrorNot200(int stateCode,
                                                   String failMsg) {
                        super.requestErrorNot200(stateCode, failMsg);
                        LogUtils.showLog("融云TOKEN获取失败 " + failMsg);
                    }

                });
    }

    /**
     * 建立与融云服务器的连接
     *
     * @param token
     */
    private void connect(String token) {
        // Connects only when the current process name equals the package name, so other processes
        // of the app skip the connection.
        if (getApplicationInfo().packageName
                .equals(SystemUtils.getCurProcessName(getApplicationContext()))) {

            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                // A rejected token clears the token and user id held by UserInfo. The copies saved
                // through PreferencesUtils in getRongToken are not touched here.
                @Override
                public void onTokenIncorrect() {
                    LogUtils.showLog("融云Token验证失败");
                    UserInfo.getInstance().setRtoken("");
                    UserInfo.getInstance().setRuserID("");
                }

                @Override
                public void onSuccess(String userid) {
                    LogUtils.showLog("融云连接成功=" + userid);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    LogUtils.showLog("融云连接失败=" + errorCode);
                }
            });
        }
    }

}
