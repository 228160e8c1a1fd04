/*
 * Shows one bargain entry, chosen by the "id" intent extra, with its owner, product, price
 * progress and a footer that depends on its status, and lets the viewer bargain on it. getData
 * posts to the detail endpoint, and its callback fills every view, stores the parsed response in
 * model and the rule text, then sets colours, visibility and click handlers from the status
 * string. onResume starts each load, or opens login when no token is stored. Pull-to-refresh, the
 * end of the countdown and the end of each bargain request all reload through getData. The rule
 * popup and the product link read the fields that the last load left behind.
 */
package com.obleto.jingxiang.tt;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.BargainDetailModel;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.PreferencesUtils;
import com.obleto.jingxiang.widget.BargainRulePop;
import com.obleto.jingxiang.widget.BargainSucessPop;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BargainFriendDetailActivity extends BaseActivity implements View.OnClickListener{

    private SmartRefreshLayout swipeRefreshLayout;
    private ImageView iv_item_pic;
    private TextView tv_item_name;
    private TextView tv_amount;
    private TextView tv_share;
    private TextView tv_reason;
    private TextView tv_mark;
    private TextView tv_more;
    private CountdownView cv_sale_time;
    private LinearLayout ll_countdown;
    private LinearLayout ll_record;
    private RelativeLayout ll_enter_prodrct;
    private TextView tv_item_qiangguang;
    private ProgressBar progressBar;
    private RoundedImageView user_head_iv;
    private TextView tv_username;
    private TextView tv_userinfo;
    /**
     * Starts empty, so the rule button does nothing until a detail response has supplied text.
     */
    private String rule = "";

    /**
     * Bargain id from the "id" intent extra; it is sent with both the detail request and the
     * bargain request.
     */
    private String id;
    /**
     * Last parsed detail response. It stays null until a load succeeds, and the product link
     * checks for that.
     */
    private BargainDetailModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bargain_user_detail);
        find(R.id.tv_back).setOnClickListener(this);
        find(R.id.tv_rule).setOnClickListener(this);
        id = getIntent().getStringExtra("id");

        iv_item_pic = (ImageView) find(R.id.iv_item_pic);
        tv_item_name = (TextView) find(R.id.tv_item_name);
        tv_amount = (TextView) find(R.id.tv_amount);
        tv_reason = (TextView) find(R.id.tv_reason);
        tv_mark = (TextView) find(R.id.tv_mark);
        cv_sale_time = (CountdownView)find(R.id.cv_sale_time);
        tv_share = (TextView) find(R.id.tv_share);
        tv_more = (TextView) find(R.id.tv_more);
        ll_countdown = (LinearLayout) find(R.id.ll_countdown);
        progressBar = (ProgressBar) find(R.id.progressBar);
        tv_item_qiangguang = (TextView) find(R.id.tv_item_qiangguang);
        user_head_iv = (RoundedImageView) find(R.id.user_head_iv);
        tv_username = (TextView) find(R.id.tv_username);
        tv_userinfo = (TextView) find(R.id.tv_userinfo);
        ll_enter_prodrct = (RelativeLayout) find(R.id.ll_enter_prodrct);
        // The product row is the only content view wired to this activity's onClick; the status
        // buttons get CllikListener instances on each load.
        ll_enter_prodrct.setOnClickListener(this);

        ll_record = (LinearLayout) find(R.id.ll_null_record);

        swipeRefreshLayout = (SmartRefreshLayout) find(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setFooterHeight(32);
        swipeRefreshLayout.setEnableFooterTranslationContent(true);
        // Load-more is switched off, so only pull-down refresh is active, and it reloads the whole
        // detail.
        swipeRefreshLayout.setEnableLoadMore(false);

        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(context).setShowBezierWave(false));

        //使用经典的底部加载样式
        swipeRefreshLayout.setRefreshFooter(new ClassicsFooter(context).setFinishDuration(0).setTextSizeTitle(12));
        // Pulling down fetches the detail again; the spinner is stopped in requestFinish of that
        // same request.
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                getData();
            }
        });

        // When the countdown reaches zero, the detail is fetched again so the screen shows the
        // status the server reports after expiry.
        cv_sale_time.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                getData();
            }
        });
    }

    /**
     * Posts the stored token and the id to the detail endpoint. Nothing is cached, so each call
     * redraws all views from the new response.
     */
    private void getData(){
        Map<String,String> param = new HashMap<>();
        // The empty-string prefix turns a null stored token into the text "null" rather than a
        // null map value.
        param.put("mtoken", ""+ PreferencesUtils.getString(context, PreferencesUtils.mtoken));
        param.put("id",id);
        AsyncHttpUtil.post(context, -1, "product.bargain.bargaindetail", param, new JsonGeted() {
            @Override
            public void requestFinish() {
                super.requestFinish();
                // Runs once the request completes, so the refresh header stops whether or not the
                // response parsed; false is passed as the success flag.
                swipeRefreshLayout.finishRefresh(false);
            }
            @Override
            @SuppressLint("NewApi")
            public void jsonGeted(String json) {
                try {
                    // Any exception here or in the view updates that follow lands in the outer
                    // catch. That includes bad JSON, null data and a null status string, and in
                    // each case the views from the previous load stay on screen.
                    model = (BargainDetailModel) GsonUtils.fromJsonType(json, BargainDetailModel.class);

                    ImageLoader.getInstance().displayImage(model.getData().getProfile(),user_head_iv, ImageLoaderHelper.options_200_200);
                    tv_username.setText(model.getData().getNickname());
                    tv_userinfo.setText(model.getData().getShare_title());
                    ImageLoader.getInstance().displayImage(model.getData().getProduct_thumb(),iv_item_pic, ImageLoaderHelper.options_200_200);
                    tv_item_name.setText(model.getData().getProduct_name());
                    tv_amount.setText("¥"+model.getData().getProduct_price());
                    tv_reason.setText("砍到" + model.getData().getFloor_price() + "元拿");

                    // Saved for the rule popup opened from tv_rule.
                    rule = model.getData().getRule();
                    try {
                        // Progress is the bargained amount over the range that can be bargained
                        // (price minus floor), as a percentage. For example, price 100, floor 20
                        // and bargained 40 give 40 / 80 * 100 = 50. A non-numeric field throws
                        // NumberFormatException, which is caught just below, so the bar keeps its
                        // previous value while the rest of the screen still updates.
                        Double liveprice=  Double.valueOf(model.getData().getBargained_price());//已经砍的价格
                        Double liveprice1= Double.valueOf(model.getData().getProduct_price())-Double.valueOf(model.getData().getFloor_price());//可砍的价格

                        double d=liveprice/liveprice1*100;
                        // intValue truncates toward zero, so 33.9 becomes 33.
                        int progress=Double.valueOf(d).intValue();
                        progressBar.setProgress(progress);
                        progressBar.setMax(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The status string picks the layout. "0" is the only case that wires the
                    // share button, which bargains. Every other case hides share and shows the
                    // more button, which returns to the list. Unknown values fall to default,
                    // which renders like "3" to "5".
                    switch (model.getData().getStatus()) {
                        case "0":
                            // Wraps the two amounts in font tags so that Html.fromHtml colours
                            // only the numbers inside the sentence.
                            String price2 = "<font color=\"#F1002d\">"+model.getData().getBargained_price()+"</font>";
                            String price3 = "<font color=\"#F1002d\">"+model.getData().getBargain_price_remainder()+"</font>";
                            tv_mark.setTextColor(ContextCompat.getColor(context, R.color.main_tab_text_n));
                            tv_mark.setText(Html.fromHtml( "已砍了"+price2+"元还差"+price3+"元"));
                            tv_mark.getBackground().setTint(Color.parseColor("#FFFFEDEA"));
                            ll_countdown.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.VISIBLE);
                            tv_item_qiangguang.setVisibility(View.GONE);
                            Drawable drawable = getDrawable( R.drawable.seekbar_progress_drawable2);
                            progressBar.setProgressDrawable(drawable);
                            // remainder_time is read as milliseconds and must parse as a long. A
                            // non-numeric value throws into the outer catch after the views above
                            // have already changed.
                            setTimeStyle(cv_sale_time,Long.parseLong(model.getData().getRemainder_time()));
                            tv_share.setVisibility(View.VISIBLE);
                            tv_more.setVisibility(View.GONE);
                            // Share calls bargain(), which reloads this screen when its request
                            // finishes.
                            tv_share.setOnClickListener(new CllikListener());
                            break;
                        case "1":
                            // "1" and "2" use the same green style, with no progress bar or
                            // countdown.
                            tv_mark.setText(model.getData().getMsg());
                            tv_mark.getBackground().setTint(Color.parseColor("#FFE0F9ED"));
                            tv_mark.setTextColor(Color.parseColor("#FF00BA82"));
                            ll_countdown.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            tv_share.setVisibility(View.GONE);
                            tv_more.setVisibility(View.VISIBLE);
                            tv_item_qiangguang.setVisibility(View.GONE);
                            tv_more.setOnClickListener(new CllikListener());
                            break;
                        case "2":
                            tv_mark.setText(model.getData().getMsg());
                            tv_mark.getBackground().setTint(Color.parseColor("#FFE0F9ED"));
                            tv_mark.setTextColor(Color.parseColor("#FF00BA82"));
                            ll_countdown.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            tv_share.setVisibility(View.GONE);
                            tv_more.setVisibility(View.VISIBLE);
                            tv_item_qiangguang.setVisibility(View.GONE);
                            tv_more.setOnClickListener(new CllikListener());
                            break;
                        // Grey finished style: the bar stays visible with the alternate drawable
                        // and the countdown row is hidden.
                        case "3":
                        case "4":
                        case "5":
                            tv_mark.setTextColor(ContextCompat.getColor(context, R.color.main_tab_text_n));
                            tv_mark.setText(model.getData().getMsg());
                            tv_mark.getBackground().setTint(Color.parseColor("#FFF3F3F3"));
                            ll_countdown.setVisibility(View.GONE);
                            progressBar.setVisibility(View.VISIBLE);
                            tv_share.setVisibility(View.GONE);
                            tv_more.setVisibility(View.VISIBLE);
                            tv_item_qiangguang.setVisibility(View.GONE);
                            Drawable drawable1 = getDrawable( R.drawable.seekbar_progress_drawable3);
                            progressBar.setProgressDrawable(drawable1);
                            tv_more.setOnClickListener(new CllikListener());
                            break;
                        // Same as "3" to "5", but tv_item_qiangguang is also shown.
                        case "6":
                            tv_mark.setText(model.getData().getMsg());
                            tv_mark.setTextColor(ContextCompat.getColor(context, R.color.main_tab_text_n));
                            tv_mark.getBackground().setTint(Color.parseColor("#FFF3F3F3"));
                            ll_countdown.setVisibility(View.GONE);
                            progressBar.setVisibility(View.VISIBLE);
                            tv_share.setVisibility(View.GONE);
                            tv_more.setVisibility(View.VISIBLE);
                            tv_item_qiangguang.setVisibility(View.VISIBLE);
                            Drawable drawable2= getDrawable( R.drawable.seekbar_progress_drawable3);
                            progressBar.setProgressDrawable(drawable2);
                            tv_more.setOnClickListener(new CllikListener());
                            break;
                        // The countdown row stays hidden, yet setTimeStyle still starts the timer,
                        // so its end listener reloads the detail when the remaining time runs out.
                        case "7":
                            tv_mark.setText(model.getData().getMsg());
                            tv_mark.getBackground().setTint(Color.parseColor("#FFE0F9ED"));
                            tv_mark.setTextColor(Color.parseColor("#FF00BA82"));
                            ll_countdown.setVisibility(View.GONE);
                            tv_share.setVisibility(View.GONE);
                            tv_more.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.VISIBLE);
                            tv_item_qiangguang.setVisibility(View.GONE);
                            Drawable drawableqiangguang = getDrawable( R.drawable.seekbar_progress_drawable2);
                            progressBar.setProgressDrawable(drawableqiangguang);
                            setTimeStyle(cv_sale_time,Long.parseLong(model.getData().getRemainder_time()));
                            tv_more.setOnClickListener(new CllikListener());
                            break;
                        default:
                            tv_mark.setText(model.getData().getMsg());
                            tv_mark.setTextColor(ContextCompat.getColor(context, R.color.main_tab_text_n));
                            tv_mark.getBackground().setTint(Color.parseColor("#FFF3F3F3"));
                            ll_countdown.setVisibility(View.GONE);
                            progressBar.setVisibility(View.VISIBLE);
                            tv_share.setVisibility(View.GONE);
                            tv_more.setVisibility(View.VISIBLE);
                            tv_item_qiangguang.setVisibility(View.GONE);
                            Drawable drawable3 = getDrawable( R.drawable.seekbar_progress_drawable3);
                            progressBar.setProgressDrawable(drawable3);
                            tv_more.setOnClickListener(new CllikListener());
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Starts cv_sale_time for millocsend milliseconds. Above one day (24*60*60*1000 = 86,400,000
     * ms), it first switches the view to a day field with colon-separated hours and minutes; at or
     * below that, it starts with whatever config the view already has. For example, 90,000,000 ms
     * (25 hours) gets the day layout and 3,600,000 ms does not.
     */
    private void setTimeStyle(CountdownView cv_sale_time, long millocsend) {
        if(millocsend > 24*60*60*1000) {
            DynamicConfig.Builder dynamicConfigBuilder = new DynamicConfig.Builder();
            dynamicConfigBuilder.setShowDay(true);
            dynamicConfigBuilder.setShowSecond(true);
            dynamicConfigBuilder.setSuffixSecond("");
            dynamicConfigBuilder.setSuffixDay("天");
            dynamicConfigBuilder.setSuffixHour(":");
            dynamicConfigBuilder.setSuffixMinute(":");
            cv_sale_time.dynamicShow(dynamicConfigBuilder.build());
        }
        cv_sale_time.start(millocsend);
    }

    /**
     * Click handler attached to the status buttons on each load. It is separate from the
     * activity's own onClick, which handles the header buttons and the product row.
     */
    public class CllikListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_more:
                    // Closes any list screen still open, reached through its static instance,
                    // before starting a new one so that only one list remains; this detail screen
                    // is then closed too.
                    if (BargainListActivity.instance != null) {
                        BargainListActivity.instance.finish();
                    }
                    startActivity(new Intent().setClass(context, BargainListActivity.class));
                    finish();
                    break;
                case R.id.tv_share:
                    bargain();
                    break;
            }
        }
    }

    /**
     * Posts the bargain action for this id. On a response it reads data.money and shows it in the
     * success popup. A response without a data object throws JSONException and no popup appears,
     * while a missing money field gives an empty string.
     */
    private void bargain(){
        Map<String,String> param = new HashMap<>();
        param.put("mtoken", ""+ PreferencesUtils.getString(context, PreferencesUtils.mtoken));
        param.put("id",id);
        AsyncHttpUtil.post(context, -1, "product.bargain.bargain", param, new JsonGeted() {
            @Override
            public void requestFinish() {
                super.requestFinish();
                // Reloads the detail after every bargain request, successful or not, so the
                // progress and status show the server's new figures.
                getData();
            }
            @Override
            public void jsonGeted(String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    String floor_price = object.getJSONObject("data").optString("money");
                    // The popup is anchored to the refresh layout and centred.
                    new BargainSucessPop(context,floor_price).showAtLocation(swipeRefreshLayout, Gravity.CENTER,0,0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_rule:
                // The rule text arrives with the detail response; before that, or if the server
                // sends none, the tap is ignored.
                if(TextUtils.isEmpty(rule)) {
                    return;
                }
                new BargainRulePop(context,rule).showAtLocation(getWindow().getDecorView(), Gravity.CENTER,0,0);
                break;
            case R.id.ll_enter_prodrct:
                // The product link needs a loaded response with a non-empty product id; otherwise
                // the tap does nothing.
                if(model==null || model.getData()==null) {
                    return;
                }
                if(TextUtils.isEmpty(model.getData().getProduct_id())) {
                    return;
                }
                startActivity(new Intent().putExtra("productId",model.getData().getProduct_id()).setClass(context, ProductDetailActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen comes to the foreground, it either sends the user to login with
        // "back" set, when no token is stored, or reloads. This is also where the first load
        // happens, since onCreate does not call getData.
        if(PreferencesUtils.getString(context,PreferencesUtils.mtoken,"").isEmpty()) {
            startActivity(new Intent().putExtra("back",true).setClass(context, LoginActivity.class));
        }else {
            getData();
        }
    }
}
