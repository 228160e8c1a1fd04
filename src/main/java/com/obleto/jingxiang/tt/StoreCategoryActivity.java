/*
 * Shows a physical store's goods as two linked lists: a left category list and a right product
 * list, whose adapters are both backed by the same listDatas, so a position in one matches a
 * position in the other. onCreate reads the store details from the Intent, wires the views and
 * calls requestData, whose response fills listDatas, the title and the address. Scrolling the
 * right list moves the left highlight, and tapping either list scrolls the right list to that
 * position. When the right adapter reports an added item, the item is appended to storeCar and a
 * cart icon flies along a curve to the cart image. onResume refreshes the cart badge and total for
 * listtype "1".
 */
package com.obleto.jingxiang.tt;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.adapter.StoreCategroyLeftAdapter;
import com.obleto.jingxiang.adapter.StoreCategroyRightAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.CategoryModel;
import com.obleto.jingxiang.entity.StoreInsideCategoryModel;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.PreferencesUtils;
import com.obleto.jingxiang.widget.CostomerStoreServerPop;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实体店分类
 */

public class StoreCategoryActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private Context context;
    private TextView tv_title;
    private ListView lvLeft;
    private ListView lvRight;
    private ImageView iv_store_car_pic;    //购物车图片
    private TextView iv_store_car_pic_num; //购物车小标
    private TextView tv_total;             //合计
    private TextView tv_go_buy;            //去结算
    private TextView tv_store_address;     //店址
    private StoreCategroyLeftAdapter scladapter;
    private StoreCategroyRightAdapter scradapter;
    private RelativeLayout rl_bottom;

    /**
     * Shared by both adapters; requestData clears and refills it in place, so the adapters keep
     * the same list reference and only need notifyDataSetChanged.
     */
    private List<StoreInsideCategoryModel.DataBean.ProductListBean> listDatas;
    /**
     * Holds items reported by the right adapter's change callback; in this class it is only
     * appended to.
     */
    private List<StoreInsideCategoryModel.DataBean.ProductListBean.ListBean> storeCar;
    //1 返回时打开首页, 0默认
    private String isPush = "0";
    // 0 默认
    private int showCarState = 0;
    private String businessid;
    private String business_code;
    private String lng;
    private String lat;
    private String businessname;
    private String address;
    private String tel;
    private String delivery; //配送费
    private boolean isAgain; //再去购物
    private DecimalFormat df = new DecimalFormat("0.00");
    private double totalFinal; //结算
    private String actualfreight = "0"; //配送费
    /**
     * Decides which endpoint requestData uses, hides the bottom cart bar when it is "2", and lets
     * onResume load cart counts only when it is "1".
     */
    private String listtype;   //listtype类型 2:实体店的进来

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_categroy);
        listtype = getIntent().getStringExtra("listtype");
        isPush = getIntent().getStringExtra("isPush");
        businessid = getIntent().getStringExtra("businessid");
        business_code = getIntent().getStringExtra("business_code");
        lng = getIntent().getStringExtra("lng");
        lat = getIntent().getStringExtra("lat");
        tel = getIntent().getStringExtra("tel");
        isAgain = getIntent().getBooleanExtra("isAgain", false);
        delivery = getIntent().getStringExtra("delivery");
        actualfreight = getIntent().getStringExtra("actualfreight");
        context = this;
        storeCar = new ArrayList<>();
        listDatas = new ArrayList<>();
        scladapter = new StoreCategroyLeftAdapter(context, listDatas);
        scradapter = new StoreCategroyRightAdapter(context, listDatas);
        // The callback fires later from list item views, after iv_store_car_pic is assigned below,
        // so registering it before the view lookups is fine.
        scradapter.setOnChangeListener(new StoreCategroyRightAdapter.OnChangeListener() {
            @Override
            public void changeNum(View view, StoreInsideCategoryModel.DataBean.ProductListBean.ListBean model) {
                // The item was just appended, so the list is non-empty at this point and the
                // filled cart icon is chosen.
                storeCar.add(model);
                if (storeCar.size() > 0) {
                    iv_store_car_pic.setImageResource(R.drawable.ic_store_car_pic2);
                } else {
                    iv_store_car_pic.setImageResource(R.drawable.ic_store_car_pic1);
                }
                if (view != null) {
                    // Window coordinates of the tapped view become the start of the flight path,
                    // in the same coordinate space playAnimation reads from the cart image.
                    int[] location = new int[2];
                    view.getLocationInWindow(location);
                    //动画效果 物品移动 控件移除
                    playAnimation(location);
                }
            }
        });
        rl_bottom = (RelativeLayout) find(R.id.rl_bottom);
        rl_bottom.setOnClickListener(this);
        // isEmpty keeps the equals call from running on a missing extra.
        if (!TextUtils.isEmpty(listtype)) {
            if (listtype.equals("2")) {
                rl_bottom.setVisibility(View.GONE);//隐藏底部
            }
        }
        iv_store_car_pic = (ImageView) findViewById(R.id.iv_store_car_pic);
        tv_title = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.ic_store_loca).setOnClickListener(this); //定位
        findViewById(R.id.ic_store_tel).setOnClickListener(this);  //电话
        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_store_address = (TextView) findViewById(R.id.tv_store_address);
        iv_store_car_pic_num = (TextView) findViewById(R.id.iv_store_car_pic_num);
        tv_total = (TextView) findViewById(R.id.tv_total);   //合计
        tv_go_buy = (TextView) findViewById(R.id.tv_go_buy); //去结算
        lvLeft = (ListView) findViewById(R.id.store_categroy_lv);
        lvLeft.setOnItemClickListener(this);
        lvLeft.setAdapter(scladapter);
        lvRight = (ListView) findViewById(R.id.store_categroy_gv);
        lvRight.setSmoothScrollbarEnabled(true);
        lvRight.setOnItemClickListener(this);
        lvRight.setAdapter(scradapter);
        lvRight.setOnScrollListener(onScroll);
        requestData();
    }


    /**
     * Last first-visible row seen by onScroll, so the left highlight changes only when that row
     * changes rather than on every scroll frame.
     */
    private int currentVisibleItem;
    AbsListView.OnScrollListener onScroll = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                int last = lvRight.getLastVisiblePosition();
                int count = lvRight.getCount();
                int position = lvRight.getFirstVisiblePosition();
            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            if (firstVisibleItem != currentVisibleItem) {
                // The right list's first visible position is used directly as the left index,
                // relying on both adapters taking positions from listDatas.
                scladapter.setIndex(firstVisibleItem);
                currentVisibleItem = firstVisibleItem;
            }

        }
    };

    //购物车动画
    public void playAnimation(int[] start_location) {
        // Adds a temporary image to the decor view, moves it from start_location to the centre of
        // the cart image along a quadratic curve, and removes it when the animation ends.
        ImageView mImg = new ImageView(this);
        mImg.setImageResource(R.drawable.ic_anima_shopcar);
        mImg.setScaleType(ImageView.ScaleType.MATRIX);
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        decorView.addView(mImg);
        int moveToloc[] = new int[2];
        iv_store_car_pic.getLocationInWindow(moveToloc);
        Point startP;
        Point endP;
        Point controllP;
        startP = new Point(start_location[0], start_location[1]);
        endP = new Point(moveToloc[0] + iv_store_car_pic.getWidth() / 2, moveToloc[1] + iv_store_car_pic.getHeight() / 2);
        // The control point sits 100 px left of the midpoint and 200 px above the start, which
        // bends the path into an upward arc; for example, start (100,800) and end (500,1200) give
        // control (200,600).
        controllP = new Point((startP.x + endP.x) / 2 - 100, startP.y - 200);
        // ofObject uses the evaluator below to produce a Point for each frame between startP and
        // endP.
        final ValueAnimator valueAnimator = ValueAnimator.ofObject(new BizierEvaluator2(controllP), startP, endP);
        valueAnimator.start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // setX and setY place the image's top-left corner at the evaluated point.
                Point pointNow = (Point) animation.getAnimatedValue();
                mImg.setX(pointNow.x);
                mImg.setY(pointNow.y);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Removing the image when the animation ends stops repeated taps from piling up
                // views in the decor view.
                ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
                decorView.removeView(mImg);
            }
        });
    }

    /**
     * Quadratic Bezier evaluator: (1-t)²·start + 2t(1-t)·control + t²·end, computed for each axis
     * and truncated to int; it returns start at t=0 and end at t=1.
     */
    public class BizierEvaluator2 implements TypeEvaluator<Point> {
        private Point controllPoint;

        public BizierEvaluator2(Point controllPoint) {
            this.controllPoint = controllPoint;
        }

        @Override
        public Point evaluate(float time, Point startValue, Point endValue) {
            // With start (100,800), control (200,600), end (500,1200) and time 0.5: x = 25 + 100 +
            // 125 = 250 and y = 200 + 300 + 300 = 800.
            int x = (int) (startValue.x * (1 - time) * (1 - time) + 2 * controllPoint.x * time * (1 - time) + endValue.x * time * time);
            int y = (int) (startValue.y * (1 - time) * (1 - time) + 2 * controllPoint.y * time * (1 - time) + endValue.y * time * time);
            return new Point(x, y);
        }
    }

    /**
     * With a listtype the goods list endpoint is queried; without one the physical shop product
     * list endpoint is used. In both cases goodstype is sent from listtype.
     */
    public void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("businessid", businessid); //businessid 商家ID
        params.put("goodstype", listtype);
        String url = "";
        if (!TextUtils.isEmpty(listtype)) {
            url = "product.stoindex.goodlist";
        } else {
            url = "stobusiness.physicalShop.stoProductList";
        }
        AsyncHttpUtil.get(context, 0, "", url, params,
                new JsonGeted() {
                    @Override
                    public void jsonGeted(String response) {
                        try {
                            // A parse failure or a missing data object throws into the catch,
                            // which only prints the trace.
                            StoreInsideCategoryModel listModel = GsonUtils.fromJson(response, StoreInsideCategoryModel.class);
                            listDatas.clear();
                            listDatas.addAll(listModel.getData().getProduct_list());
                            scladapter.notifyDataSetChanged();
                            scradapter.notifyDataSetChanged();
                            // Kept in fields because the location button passes them to
                            // MapActivity.
                            businessname = listModel.getData().getBusinessname();
                            address = listModel.getData().getAddress();
                            tv_title.setText(listModel.getData().getBusinessname());
                            tv_store_address.setText(listModel.getData().getAddress());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void setDatas(String response) {
        try {
            GsonUtils.fromJsonList(response, new TypeToken<List<StoreInsideCategoryModel>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Handles clicks from both lists: the clicked position becomes the left highlight, the row
        // the right list jumps to, and the value given to the right adapter.
        scladapter.setIndex(position);
        lvRight.setSelection(position);
        scradapter.setBusiness_code(position);
    }

    @Override
    public void onBackPressed() {
        // While showCarState is 1 the back press is consumed and nothing happens.
        if (showCarState == 1) {

        } else {
            // isPush comes from the Intent and may be null. "1" starts MainActivity before
            // finishing.
            if (isPush != null && isPush.equals("1")) {
                Intent mIntent = new Intent(context, MainActivity.class);
                startActivity(mIntent);
            }
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                // Follows the same rule as onBackPressed.
                if (showCarState == 1) {
                } else {
                    if (isPush != null && isPush.equals("1")) {
                        Intent mIntent = new Intent(context, MainActivity.class);
                        startActivity(mIntent);
                    }
                    finish();
                }
                break;
            case R.id.ic_store_loca:
                // businessname and address stay null until requestData succeeds; lng and lat come
                // from the Intent.
                Intent mIntent = new Intent(context, MapActivity.class);
                mIntent.putExtra("businessname", businessname);
                mIntent.putExtra("address", address);
                mIntent.putExtra("lng", lng);
                mIntent.putExtra("lat", lat);
                startActivity(mIntent);
                break;
            case R.id.ic_store_tel:
                // The popup gets a one-number list and opens only when tel is non-empty.
                if (tel != null && !tel.isEmpty()) {
                    CostomerStoreServerPop pop = new CostomerStoreServerPop(context);
                    List<String> telList = new ArrayList<>();
                    telList.add(tel);
                    pop.setPhones(telList);
                    pop.setAnimationStyle(R.style.AnimBottom);
                    pop.showAtLocation(view, Gravity.CENTER, 0, 0);
                }
                break;
            case R.id.rl_bottom:
                try {
                    // Only businessid is passed to the cart screen; an exception from
                    // startActivity is printed and swallowed.
                    startActivity(new Intent().putExtra("businessid", businessid).setClass(context, StoreCartActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    //购物车商品数量与合计
    public void requestDataData() {
        // Loads the cart item count and price total for this store using the saved mtoken;
        // onResume calls it, so the figures are refreshed each time the screen resumes.
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", PreferencesUtils.getString(context, PreferencesUtils.mtoken));
        params.put("businessid", businessid);
        AsyncHttpUtil.get(context, 0, "",
                "shopingcart.stoindex.goodscount", params,
                new JsonGeted() {
                    @Override
                    public void jsonGeted(String response) {
                        try {
                            CategoryModel currentModel = GsonUtils.fromJson(response, CategoryModel.class);
                            // A null, empty or "0" count takes the else branch: the badge is
                            // hidden, the cart icon is empty, the text reads as no goods selected
                            // and the checkout background is translucent white. Otherwise the
                            // badge shows the count and checkout takes the main_red_btn colour.
                            if (!TextUtils.isEmpty(currentModel.getData().getCargoodsgount()) && !currentModel.getData().getCargoodsgount().equals("0")) {
                                iv_store_car_pic_num.setVisibility(View.VISIBLE);
                                iv_store_car_pic_num.setText(currentModel.getData().getCargoodsgount());
                                iv_store_car_pic.setImageResource(R.drawable.ic_store_car_pic2);
                                // The total is shown as the server returned it, prefixed with ¥.
                                tv_total.setText("¥ " + currentModel.getData().getPricecount());   //合计
                                tv_go_buy.setBackground(new ColorDrawable(ContextCompat.getColor(context, R.color.main_red_btn)));
                            } else {
                                tv_go_buy.setBackground(new ColorDrawable(0x3FFFFFFF));
                                iv_store_car_pic_num.setVisibility(View.GONE);
                                iv_store_car_pic.setImageResource(R.drawable.ic_store_car_pic1);
                                tv_total.setText("未选购商品");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page end pairs with onPageStart in onResume, so the analytics tool measures time
        // spent on this page.
        MobclickAgent.onPageEnd("实体店商品分类");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("实体店商品分类");
        MobclickAgent.onResume(this);
        // Cart counts load only for listtype "1", on every resume, including the first one after
        // onCreate.
        if (!TextUtils.isEmpty(listtype)) {
            if (listtype.equals("1")) {
                requestDataData();
            }
        }
    }

}
