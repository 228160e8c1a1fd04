/*
 * Shows one store's detail page. The store id and an isPush flag arrive as intent extras. Every
 * onResume posts the id with the user's mtoken to the shopDetails endpoint, then refills the
 * banner, header, facility badges, delivery text, comments and expanded product categories from
 * the parsed StoreDetailModel. That model is the state the click handlers share: they launch the
 * payment, category, map, suggestion, gallery, comment and share screens, or toggle the collected
 * state through the add and cancel collection calls, and most of them return early until the first
 * response has arrived. Scrolling fades in the top bar over the banner's height and swaps its
 * icons, and isTopAlpha records which icon set is showing so the collection callbacks pick the
 * matching star.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.adapter.StoreCommentAdapter;
import com.obleto.jingxiang.adapter.StoreProAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.ShareData;
import com.obleto.jingxiang.entity.StoreDetailModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.widget.CostomerStoreServerPop;
import com.obleto.jingxiang.widget.CustomBanner;
import com.obleto.jingxiang.widget.MyExpandableListView;
import com.obleto.jingxiang.widget.CustomListview;
import com.obleto.jingxiang.widget.CustomScrollview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and scroll listener, so onClick dispatches on the view id and
 * onScrollChanged drives the top bar.
 */
public class StoreDetailActivity extends BaseActivity implements View.OnClickListener, CustomScrollview.ScrollViewListener {
    private ImageButton tv_back, ib_share_store, ib_collection, ib_suggest;
    private TextView tv_store_name, discount_tv, tv_store_time, tv_store_rb,
            tv_open_gallery, tv_store_scorecount, tv_store_address, tv_store_qisong, tv_isparking,
            tv_iswifi, tv_isdelivery, tv_isdelivery2, tv_description, tv_count_nf, tv_count_ll, tv_count_xf,
            tv_peisong, tv_qisong, life_comment_num;
    private RelativeLayout rl_open_category, rl_song;
    private CustomListview clv_comment;

    //顶部栏是否处于透明状态
    private boolean isTopAlpha = true;
    private CustomBanner customBanner;
    private CustomScrollview scrollView;
    private View vTop;
    private RatingBar rb_item_score;

    private View v_line;

    /**
     * Null until the first shopDetails response is parsed, and replaced on every resume; click
     * handlers that read it check for null first.
     */
    private StoreDetailModel storeDetailModel;
    /**
     * This same list instance is handed to StoreProAdapter, so refreshes clear and refill it in
     * place instead of assigning a new list.
     */
    private List<StoreDetailModel.ProductListBean> listStorePro;
    private StoreProAdapter spAdapter;

    private LinearLayout life_comment_linear;
    /**
     * Shared with StoreCommentAdapter in the same way as listStorePro, so it is only ever cleared
     * and refilled.
     */
    private List<StoreDetailModel.EvaluateBean> listComment;
    private StoreCommentAdapter scAdapter;
    private MyExpandableListView celv_content;
    /**
     * Raw id extra from the launching intent; it is sent as shop_id and obj_id, and passed to the
     * gallery and comment screens without waiting for the detail response.
     */
    private String StoreId;
    private Context context;
    /**
     * Overwritten in onCreate by the isPush extra, which getStringExtra returns as null when
     * absent, so every check tests for null before comparing to "1".
     */
    private String isPush = "0";

    /**
     * Used only by the product-group click listener; onClick declares its own local intent.
     */
    private Intent intent;

    /**
     * Builds the views and adapters only; no data is requested here, because onResume, which
     * always follows onCreate, issues the detail request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_store_detail);
        isPush = getIntent().getStringExtra("isPush");
        StoreId = getIntent().getStringExtra("id");

        celv_content = (MyExpandableListView) find(R.id.celv_content);
        celv_content.setGroupIndicator(null);
        celv_content.setChildIndicator(null);
        // Returning true consumes every group click, so groups cannot be collapsed and the
        // categories expanded after loading stay open.
        celv_content.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        listComment = new ArrayList<>();
        // Both adapters are bound to empty lists now and filled later by the detail callback.
        scAdapter = new StoreCommentAdapter(context, listComment);
        listStorePro = new ArrayList<>();
        spAdapter = new StoreProAdapter(context, listStorePro);
        celv_content.setAdapter(spAdapter);
        spAdapter.setClick(new StoreProAdapter.Click() {
            @Override
            public void onClick(String str, int position) {
                // Reads storeDetailModel without a null check; product groups exist only after
                // that same model's product list has been copied in, so the model is set by the
                // time a group can be tapped.
                intent = new Intent(context, StoreCategoryActivity.class);
                //listType是牛店里产品的一个分类
                intent.putExtra("listtype", listStorePro.get(position).getListtype());
                intent.putExtra("businessid", storeDetailModel.getId());
                intent.putExtra("address", storeDetailModel.getAddress());
                intent.putExtra("lng", storeDetailModel.getLngx());
                intent.putExtra("lat", storeDetailModel.getLaty());
                // Sent as a boolean: true only for the exact string "1", false for any other value
                // or null.
                intent.putExtra("isdelivery", "1".equals(storeDetailModel.getIsdelivery()));
                intent.putExtra("delivery", storeDetailModel.getDelivery());
                intent.putExtra("actualfreight", storeDetailModel.getActualfreight());
                // Only the first service number is forwarded, and the tel extra is left out when
                // the list is null or empty.
                if (storeDetailModel.getServicetel() != null && storeDetailModel.getServicetel().size() > 0)
                    intent.putExtra("tel", storeDetailModel.getServicetel().get(0));
                startActivity(intent);
            }
        });

        v_line = find(R.id.v_line);

        tv_back = (ImageButton) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        ib_share_store = (ImageButton) findViewById(R.id.ib_share_store);
        ib_share_store.setOnClickListener(this);
        findViewById(R.id.tv_store_name).setOnClickListener(this);
        findViewById(R.id.ic_store_tel).setOnClickListener(this);
        findViewById(R.id.rl_commet_more).setOnClickListener(this);
        findViewById(R.id.tv_store_salepay).setOnClickListener(this);
        rl_song = (RelativeLayout) findViewById(R.id.rl_song);
        tv_peisong = (TextView) findViewById(R.id.tv_peisong);
        tv_qisong = (TextView) findViewById(R.id.tv_qisong);
        rl_open_category = (RelativeLayout) findViewById(R.id.rl_open_category);
        rl_open_category.setOnClickListener(this);

        ib_suggest = (ImageButton) findViewById(R.id.ib_suggest);
        ib_suggest.setOnClickListener(this);
        tv_open_gallery = (TextView) findViewById(R.id.tv_open_gallery);
        tv_open_gallery.setOnClickListener(this);
        ib_collection = (ImageButton) findViewById(R.id.ib_collection);
        ib_collection.setOnClickListener(this);
        tv_isparking = (TextView) findViewById(R.id.tv_isparking);
        tv_iswifi = (TextView) findViewById(R.id.tv_iswifi);
        tv_isdelivery = (TextView) findViewById(R.id.tv_isdelivery);
        tv_isdelivery2 = (TextView) findViewById(R.id.tv_isdelivery2);
        //牛店 满赠信息
        discount_tv = (TextView) findViewById(R.id.discount_tv);
        customBanner = (CustomBanner) findViewById(R.id.banner);
        customBanner.setStorehomePicH();
        scrollView = (CustomScrollview) findViewById(R.id.life_scrollview);
        // Registers onScrollChanged, which fades vTop in as the page scrolls down.
        scrollView.setScrollViewListener(this);
        life_comment_num = (TextView) findViewById(R.id.life_comment_num);
        rb_item_score = (RatingBar) findViewById(R.id.rb_item_score);
        vTop = findViewById(R.id.life_top_view);
        clv_comment = (CustomListview) findViewById(R.id.clv_comment);
        clv_comment.setAdapter(scAdapter);
        tv_count_nf = (TextView) findViewById(R.id.tv_count_nf);
        tv_count_ll = (TextView) findViewById(R.id.tv_count_ll);
        tv_count_xf = (TextView) findViewById(R.id.tv_count_xf);

        // Finds the remaining header views; this must happen before onResume, whose detail
        // callback writes into them.
        viewInit();
    }

    private void viewInit() {
        tv_description = (TextView) findViewById(R.id.tv_description);
        life_comment_linear = (LinearLayout) findViewById(R.id.life_comment_linear);
        tv_store_name = (TextView) findViewById(R.id.tv_store_name);
        tv_store_time = (TextView) findViewById(R.id.tv_store_time);
        tv_store_rb = (TextView) findViewById(R.id.tv_store_rb);
        tv_store_scorecount = (TextView) findViewById(R.id.tv_store_scorecount);
        tv_store_qisong = (TextView) findViewById(R.id.tv_store_qisong);
        tv_store_address = (TextView) findViewById(R.id.tv_store_address);
        findViewById(R.id.ic_store_loca).setOnClickListener(this);
    }

    /**
     * Fetches the store and repopulates the whole page in the JsonGeted callback; it runs on every
     * resume, so each block below both shows and hides views to undo what a previous response may
     * have set.
     */
    private void requestStoreDetail() {
        Map map = new HashMap<>();
        // Concatenating with "" turns a null token into the text "null" rather than putting a null
        // value into the map.
        map.put("mtoken", UserInfo.getInstance().getMtoken() + "");
        map.put("shop_id", StoreId + "");
        AsyncHttpUtil.post(context, 0, "", "stobusiness.physicalShop.shopDetails", map, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                JSONObject dataJson = null;
                try {
                    // Only the "data" object is mapped; a missing key or a malformed body throws
                    // JSONException, which skips every view update below.
                    dataJson = new JSONObject(json).getJSONObject("data");
                    storeDetailModel = GsonUtils.fromJson(dataJson.toString(), StoreDetailModel.class);
                    // When the response has no images, the banner keeps whatever it showed before.
                    if (storeDetailModel.getImg() != null)
                        customBanner.setStoreDetailData(storeDetailModel.getImg());

                    tv_store_name.setText(storeDetailModel.getBusinessname());
                    tv_store_time.setText(storeDetailModel.getWork_time());
                    tv_store_rb.setText(storeDetailModel.getScores() + "分");
                    // The same score string is parsed as a float for the rating bar, e.g. "4.5"
                    // gives a rating of 4.5 next to the text "4.5分".
                    rb_item_score.setRating(Float.parseFloat(storeDetailModel.getScores()));
                    tv_store_scorecount.setText(storeDetailModel.getScorescount() + "人评分");
                    tv_store_address.setText(storeDetailModel.getAddress());
                    tv_description.setText(storeDetailModel.getDescription());
                    // Null, empty and "0" all clear the text; any other value, e.g. "50", shows
                    // "送50积分".
                    if (storeDetailModel.getDiscount() == null || storeDetailModel.getDiscount().isEmpty() || storeDetailModel.getDiscount().equals("0")) {
                        discount_tv.setText("");
                    } else {
                        discount_tv.setText("送" + storeDetailModel.getDiscount() + "积分");
                    }
                    if (storeDetailModel.getIsparking() != null && storeDetailModel.getIsparking().equals("1")) {
                        // setCompoundDrawables draws nothing unless the drawable has bounds, so
                        // each icon is sized to its minimum width and height first.
                        Drawable parkingmDrawable = getResources().getDrawable(R.drawable.ic_parking_free);
                        parkingmDrawable.setBounds(0, 0, parkingmDrawable.getMinimumWidth(), parkingmDrawable.getMinimumHeight());
                        tv_isparking.setCompoundDrawables(parkingmDrawable, null, null, null);
                        tv_isparking.setTextColor(ContextCompat.getColor(context, R.color.main_tab_text_n));
                    } else {
                        // Any value other than "1", including null, shows the grey icon and the
                        // muted text colour.
                        Drawable parkingmDrawable = getResources().getDrawable(R.drawable.ic_parking_free_grey);
                        parkingmDrawable.setBounds(0, 0, parkingmDrawable.getMinimumWidth(), parkingmDrawable.getMinimumHeight());
                        tv_isparking.setCompoundDrawables(parkingmDrawable, null, null, null);
                        tv_isparking.setTextColor(ContextCompat.getColor(context, R.color.main_tab_text_n3));
                    }
                    if (storeDetailModel.getIswifi() != null && storeDetailModel.getIswifi().equals("1")) {
                        Drawable wifiDrawable = getResources().getDrawable(R.drawable.ic_wifi);
                        wifiDrawable.setBounds(0, 0, wifiDrawable.getMinimumWidth(), wifiDrawable.getMinimumHeight());
                        tv_iswifi.setCompoundDrawables(wifiDrawable, null, null, null);
                        tv_iswifi.setTextColor(ContextCompat.getColor(context, R.color.main_tab_text_n));
                    } else {
                        Drawable wifiDrawable = getResources().getDrawable(R.drawable.ic_wifi_grey);
                        wifiDrawable.setBounds(0, 0, wifiDrawable.getMinimumWidth(), wifiDrawable.getMinimumHeight());
                        tv_iswifi.setCompoundDrawables(wifiDrawable, null, null, null);
                        tv_iswifi.setTextColor(ContextCompat.getColor(context, R.color.main_tab_text_n3));
                    }
                    // Default fee text; it is replaced only when delivery is enabled.
                    String isParking = "免费配送";
                    if (storeDetailModel.getIsdelivery() != null && storeDetailModel.getIsdelivery().equals("1")) {
                        Drawable peisongDrawable = getResources().getDrawable(R.drawable.ic_delivery_free);
                        peisongDrawable.setBounds(0, 0, peisongDrawable.getMinimumWidth(), peisongDrawable.getMinimumHeight());
                        tv_isdelivery.setCompoundDrawables(peisongDrawable, null, null, null);
                        tv_isdelivery.setTextColor(ContextCompat.getColor(context, R.color.main_tab_text_n));
                        // The delivery row is shown only for isdelivery "1" and hidden again
                        // otherwise, so a refreshed response can remove it.
                        rl_song.setVisibility(View.VISIBLE);
                        tv_qisong.setText("起送" + storeDetailModel.getDelivery() + "元");
                        // Freight "0" reads "免费配送"; any other value, e.g. "5", reads "配送费5元".
                        isParking = storeDetailModel.getActualfreight().equals("0") ? "免费配送" : "配送费" + storeDetailModel.getActualfreight() + "元";
                        tv_peisong.setText(isParking);
                    } else {
                        Drawable peisongDrawable = getResources().getDrawable(R.drawable.ic_delivery_free_grey);
                        peisongDrawable.setBounds(0, 0, peisongDrawable.getMinimumWidth(), peisongDrawable.getMinimumHeight());
                        tv_isdelivery.setCompoundDrawables(peisongDrawable, null, null, null);
                        tv_isdelivery.setTextColor(ContextCompat.getColor(context, R.color.main_tab_text_n3));
                        rl_song.setVisibility(View.GONE);
                    }

                    // Runs after the delivery block, so when takeount and isdelivery are both "1"
                    // the takeout icon replaces the delivery icon just set on tv_isdelivery.
                    if (storeDetailModel.getTakeount() != null && storeDetailModel.getTakeount().equals("1")) {
                        rl_open_category.setVisibility(View.VISIBLE);
                        findViewById(R.id.tv_div).setVisibility(View.VISIBLE);
                        if ("1".equals(storeDetailModel.getIsdelivery())) {
                            Drawable sendOutDrawable = getResources().getDrawable(R.drawable.ic_shop_takeout);
                            sendOutDrawable.setBounds(0, 0, sendOutDrawable.getMinimumWidth(), sendOutDrawable.getMinimumHeight());
                            tv_isdelivery.setCompoundDrawables(sendOutDrawable, null, null, null);
                            tv_isdelivery2.setCompoundDrawables(sendOutDrawable, null, null, null);
                            tv_isdelivery2.setText("外送");
                            String temDes = storeDetailModel.getActualfreight().equals("0") ? "免费配送" : "配送费" + storeDetailModel.getActualfreight() + "元";
                            // Combines minimum order and fee, e.g. delivery "20" and freight "0"
                            // give "起送20元，免费配送".
                            tv_store_qisong.setText("起送" + storeDetailModel.getDelivery() + "元，" + temDes);
                        } else {
                            // With takeount "1" but no delivery, the row states in-store only and
                            // tv_isdelivery2 switches to the store icon.
                            tv_store_qisong.setText("仅支持到店消费");

                            Drawable storePicDrawable = getResources().getDrawable(R.drawable.ic_store_pic);
                            storePicDrawable.setBounds(0, 0, storePicDrawable.getMinimumWidth(), storePicDrawable.getMinimumHeight());
                            tv_isdelivery2.setCompoundDrawables(storePicDrawable, null, null, null);
                            tv_isdelivery2.setText("到店");
                        }
                    } else {
                        rl_open_category.setVisibility(View.GONE);
                        findViewById(R.id.tv_div).setVisibility(View.GONE);
                    }

                    // The comment count shows the number of scorers, not the number of returned
                    // evaluations.
                    life_comment_num.setText("(" + storeDetailModel.getScorescount() + ")");
                    if (storeDetailModel.getEvaluate() != null && storeDetailModel.getEvaluate().size() > 0) {
                        // Clearing before adding keeps repeated resumes from duplicating comments
                        // in the shared list.
                        listComment.clear();
                        listComment.addAll(storeDetailModel.getEvaluate());
                        scAdapter.notifyDataSetChanged();
                        life_comment_linear.setVisibility(View.VISIBLE);
                    } else {
                        // An empty or missing evaluation list hides the whole comment section.
                        life_comment_linear.setVisibility(View.GONE);
                    }

                    if (storeDetailModel.getProduct_list() != null && storeDetailModel.getProduct_list().size() > 0) {
                        // Same in-place refill as the comments, since StoreProAdapter holds this
                        // list.
                        listStorePro.clear();
                        listStorePro.addAll(storeDetailModel.getProduct_list());
                        celv_content.setVisibility(View.VISIBLE);
                        v_line.setVisibility(View.GONE);
                        // The adapter is notified before each expand so that group i exists in the
                        // list view; with three categories, groups 0, 1 and 2 all end up expanded.
                        for (int i = 0; i < storeDetailModel.getProduct_list().size(); i++) {
                            spAdapter.notifyDataSetChanged();
                            celv_content.expandGroup(i);
                        }
                    } else {
                        celv_content.setVisibility(View.GONE);
                        // With no products the list is hidden and the divider line takes its
                        // place.
                        v_line.setVisibility(View.VISIBLE);
                    }

                    // Picks the star for the transparent-bar state whatever the scroll position;
                    // the next scroll event swaps in the white variant if the bar is opaque.
                    if (storeDetailModel.getIscollect().equals("1")) {
                        ib_collection.setImageResource(R.drawable.ic_store_top_star_pressed);
                    } else {
                        ib_collection.setImageResource(R.drawable.ic_store_top_star);
                    }

                    // A null or "0" album count hides the gallery link; otherwise it shows the
                    // count, e.g. "12张".
                    if (storeDetailModel.getAlbumCount() == null || storeDetailModel.getAlbumCount().equals("0")) {
                        tv_open_gallery.setVisibility(View.GONE);
                    } else {
                        tv_open_gallery.setText(storeDetailModel.getAlbumCount() + "张");
                        tv_open_gallery.setVisibility(View.VISIBLE);
                    }

                    tv_count_nf.setText(storeDetailModel.getFanscount() + "位消费者");
                    tv_count_ll.setText(storeDetailModel.getHits() + "人浏览");
                    tv_count_xf.setText(storeDetailModel.getSalecount() + "人消费");


                } catch (JSONException e) {
                    // Parse failures are only logged; the page keeps its previous content.
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure() {
                // Defers to JsonGeted's default failure handling; nothing on this page changes.
                super.requestFailure();
            }
        });
    }

    /**
     * Marks the store as collected with type "3" and the store id; the star changes only after the
     * server responds.
     */
    private void requestAddCollection() {
        final Map map = new HashMap<>();
        map.put("mtoken", UserInfo.getInstance().getMtoken() + "");
        map.put("type", "3");
        map.put("obj_id", StoreId + "");
        AsyncHttpUtil.post(context, 0, "", "User.Collection.addCollection", map, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                ToastUtils.show(context, "收藏成功");
                // Updating the model makes the next ib_collection tap cancel, and keeps
                // onScrollChanged's star choice in step.
                storeDetailModel.setIscollect("1");
                // While the bar is transparent the dark star is used, and once it is opaque the
                // white star is used, matching onScrollChanged.
                if (isTopAlpha) {
                    ib_collection.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_store_top_star_pressed));
                } else {
                    ib_collection.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_store_top_star_white_pressed));
                }
            }

            @Override
            public void requestFailure() {
                super.requestFailure();
            }
        });
    }

    /**
     * Mirror of requestAddCollection for the cancelCollection endpoint, with the same type and
     * obj_id.
     */
    private void requestCancelCollection() {
        Map map = new HashMap<>();
        map.put("mtoken", UserInfo.getInstance().getMtoken() + "");
        map.put("type", "3");
        map.put("obj_id", StoreId + "");
        AsyncHttpUtil.post(context, 0, "", "User.Collection.cancelCollection", map, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                ToastUtils.show(context, "取消成功");
                // Any value other than "1" counts as not collected, so "-1" flips the next tap
                // back to add.
                storeDetailModel.setIscollect("-1");
                if (isTopAlpha) {
                    ib_collection.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_store_top_star));
                } else {
                    ib_collection.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_store_top_star_white));
                }
            }

            @Override
            public void requestFailure() {
                super.requestFailure();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    /**
     * When the launching intent carried isPush "1", MainActivity is started before finishing so
     * there is a screen underneath; otherwise the activity just finishes.
     */
    @Override
    public void onBackPressed() {
        if (isPush != null && isPush.equals("1")) {
            startActivity(new Intent(context, MainActivity.class));
        }
        finish();
    }

    /**
     * Handlers that read storeDetailModel return until the first detail response has arrived; the
     * gallery and comment links need only StoreId and work at once.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_back:
                if (isPush != null && isPush.equals("1")) {
                    startActivity(new Intent(context, MainActivity.class));
                }
                finish();
                break;
            case R.id.tv_store_salepay:
                if (storeDetailModel == null) {
                    return;
                }
                intent = new Intent(context, StoreSetPayMoneyActivity.class);
                intent.putExtra("managerid", storeDetailModel.getManagerid());
                intent.putExtra("business_code", storeDetailModel.getBusiness_code());
                intent.putExtra("businessname", storeDetailModel.getBusinessname());
                // isEdit is sent as a boolean here, while the gallery case below sends an int.
                intent.putExtra("isEdit", true);
                startActivity(intent);
                break;
            case R.id.ic_store_tel:
                if (storeDetailModel == null) {
                    return;
                }
                // Shows the store's service numbers in a popup centred over the tapped view.
                CostomerStoreServerPop pop = new CostomerStoreServerPop(context);
                pop.setPhones(storeDetailModel.getServicetel());
                pop.setAnimationStyle(R.style.AnimBottom);
                pop.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            case R.id.rl_open_category:
                if (storeDetailModel == null) {
                    return;
                }
                // Same extras as the product-group listener, plus businessname and business_code,
                // but without a listtype.
                intent = new Intent(context, StoreCategoryActivity.class);
                intent.putExtra("businessname", storeDetailModel.getBusinessname());
                intent.putExtra("business_code", storeDetailModel.getBusiness_code());
                intent.putExtra("businessid", storeDetailModel.getId());
                intent.putExtra("address", storeDetailModel.getAddress());
                intent.putExtra("lng", storeDetailModel.getLngx());
                intent.putExtra("lat", storeDetailModel.getLaty());
                intent.putExtra("isdelivery", "1".equals(storeDetailModel.getIsdelivery()));
                intent.putExtra("delivery", storeDetailModel.getDelivery());
                intent.putExtra("actualfreight", storeDetailModel.getActualfreight());
                if (storeDetailModel.getServicetel() != null && storeDetailModel.getServicetel().size() > 0)
                    intent.putExtra("tel", storeDetailModel.getServicetel().get(0));
                startActivity(intent);
                break;
            case R.id.ib_suggest:
                if (storeDetailModel == null) {
                    return;
                }
                intent = new Intent(context, PublishSuggestActivity.class);
                intent.putExtra("shop_id", storeDetailModel.getId());
                startActivity(intent);
                break;
            case R.id.tv_open_gallery:
                // Opens the gallery from the raw StoreId, so it works before the detail has
                // loaded.
                intent = new Intent(context, StoreGalleryActivity.class);
                intent.putExtra("business_id", StoreId);
                intent.putExtra("isEdit", 0);
                startActivity(intent);
                break;
            case R.id.ib_collection:
                if (storeDetailModel == null) {
                    return;
                }
                // Toggles on the model's flag: "1" cancels, and any other value adds.
                if (storeDetailModel.getIscollect().equals("1")) {
                    requestCancelCollection();
                } else {
                    requestAddCollection();
                }
                break;
            case R.id.ib_share_store:
                // Sharing needs both the model and its sharecontent block.
                if (storeDetailModel == null || storeDetailModel.getSharecontent() == null) {
                    return;
                }
                ShareData shareInfo = new ShareData();
                shareInfo.setTitle(storeDetailModel.getSharecontent().getTitle());
                shareInfo.setSummary(storeDetailModel.getSharecontent().getDescription());
                shareInfo.setImageurl(storeDetailModel.getSharecontent().getImage());
                shareInfo.setTargeturl(storeDetailModel.getSharecontent().getUrl());
                Intent shareIntent = new Intent(context, ShareHelperActivity.class);
                shareIntent.putExtra("shareData", shareInfo);
                startActivity(shareIntent);
                break;
            case R.id.rl_commet_more:
                intent = new Intent(context, CommentActivity.class);
                intent.putExtra("id", StoreId);
                // Status 2 is sent together with the store id to the comment list.
                intent.putExtra("status", 2);
                startActivity(intent);
                break;
            case R.id.ic_store_loca:
                if (storeDetailModel == null) {
                    return;
                }
                intent = new Intent(context, MapActivity.class);
                intent.putExtra("businessname", storeDetailModel.getBusinessname());
                intent.putExtra("address", storeDetailModel.getAddress());
                intent.putExtra("lng", storeDetailModel.getLngx());
                intent.putExtra("lat", storeDetailModel.getLaty());
                startActivity(intent);
                break;
        }
    }


    /**
     * Maps the scroll offset onto the top bar's alpha over the banner's height, switching icon
     * sets and isTopAlpha once the bar is fully opaque.
     */
    @Override
    public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
        //根据滚动距离计算顶部栏的透明度
        if (customBanner != null) {
            float height = customBanner.getHeight();
            // With a 600-pixel banner, y = 0 gives 0.05, y = 300 gives 0.55, and y = 570 reaches
            // 1.0, so the bar turns opaque slightly before the banner has fully scrolled away.
            float num = ((float) y) / (height) + 0.05F;
            // Clamped to 1, which also covers a zero banner height with y above 0, where the
            // division yields infinity.
            if (num >= 1) {
                num = 1;
                isTopAlpha = false;
                tv_back.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_product_back));
                ib_share_store.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_tab_share));
                ib_suggest.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_tab_suggest));
                // The null check covers scrolls that happen before the first response.
                if (null != storeDetailModel && storeDetailModel.getIscollect().equals("1")) {
                    ib_collection.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_store_top_star_white_pressed));
                } else {
                    ib_collection.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_store_top_star_white));
                }
            } else {
                // Below full opacity every scroll event resets the dark icon set, so the icons
                // always match isTopAlpha.
                isTopAlpha = true;
                tv_back.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_store_top_back));
                ib_share_store.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_store_top_share));
                ib_suggest.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_store_top_edit));
                if (null != storeDetailModel && storeDetailModel.getIscollect().equals("1")) {
                    ib_collection.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_store_top_star_pressed));
                } else {
                    ib_collection.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_store_top_star));
                }
            }
            // Applies the computed fade to the top bar background view.
            vTop.setAlpha(num);


        }
    }


    /**
     * Ends the analytics page under the same name that onResume starts it with, and stops the
     * banner carousel while the page is hidden.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("牛店详情");
        MobclickAgent.onPause(this);
        customBanner.stop();
    }

    @Override
    protected void onResume() {
        // Re-requests the detail on every resume, so the page shows fresh counts, comments and
        // collected state after the user returns from another screen.
        super.onResume();
        MobclickAgent.onPageStart("牛店详情");
        MobclickAgent.onResume(this);
        requestStoreDetail();
        customBanner.start();
    }
}
