/*
 * Shows one business's store page. onCreate reads businessid and businessname from the Intent,
 * wires the header buttons, and builds a two-tab pager from two MallHomeHotFragment instances.
 * Both tabs get the same businessid and differ only in their "type" argument, 0 and 1. setMallData
 * and setShareData are public and not called in this class; they fill the header, the favourite
 * state and the share fields that the favourite toggle and the share button later read. The
 * favourite button posts an add or cancel request depending on iscollect and swaps its icon on
 * success. getMallCustomServiceId opens a chat with the store's service account and caches the
 * fetched id.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.ShareData;
import com.obleto.jingxiang.fragment.MallHomeHotFragment;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.widget.FragmentAdapter;
import com.obleto.jingxiang.widget.MyViewPager;
import com.obleto.jingxiang.widget.PagerSlidingTabStrip;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

// 商家首页
public class MallHomeActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    /**
     * From Intent extras. businessid goes to both tabs, search, the category screen, the favourite
     * requests and the service-account lookup.
     */
    private String businessid;
    private String businessname;
    /**
     * Filled by the first successful lookup in getMallCustomServiceId, so later calls open the
     * chat without a request.
     */
    private String customServiceId;
    private String customName;

    private FragmentAdapter fragmentAdapter;
    private PagerSlidingTabStrip tabs;
    private MyViewPager vp_myproductorder;

    private TextView tv_custom_service;

    private String isPush = "0";
    private ArrayList<String> listCateSub = null;
    private ArrayList<Fragment> listFragment = null;

    private TextView search_edit;
    private TextView tv_connect;
    private ImageView iv_business_pic;
    private TextView tv_business_name;

    /**
     * Set only through setShareData; until shareTitle is non-empty, the share button does nothing.
     */
    private String shareTitle,shareContent,shareImage,shareUrl;
    /**
     * "1" means favourited. setMallData sets it, and the callbacks set "1" after adding and "-1"
     * after cancelling. It is null until setMallData runs, and the toggle treats null as not
     * favourited.
     */
    private String iscollect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_home);

        context = MallHomeActivity.this;

        businessid = getIntent().getStringExtra("businessid");
        businessname = getIntent().getStringExtra("businessname");

        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_all_category).setOnClickListener(this);

        tv_custom_service = (TextView) findViewById(R.id.tv_custom_service);
        tv_custom_service.setOnClickListener(this);

        search_edit = (TextView) findViewById(R.id.search_edit);
        // Alpha runs from 0 to 255, so 60 leaves the search box background about 24% opaque.
        search_edit.getBackground().setAlpha(60);
        search_edit.setOnClickListener(this);

        findViewById(R.id.tv_car).setOnClickListener(this);
        findViewById(R.id.share_tv).setOnClickListener(this);

        tv_connect = (TextView) findViewById(R.id.tv_connect);
        tv_connect.setOnClickListener(this);

        iv_business_pic = (ImageView) findViewById(R.id.iv_business_pic);
        tv_business_name = (TextView) findViewById(R.id.tv_business_name);

        // The name from the Intent shows at once; setMallData later replaces it with the server's
        // name.
        if(businessname!=null) {
            tv_business_name.setText(businessname);
        }

        // Tab titles pair with listFragment by index, so both lists must keep the same order.
        listCateSub = new ArrayList<String>();
        listCateSub.add("店铺首页");
        listCateSub.add("全部宝贝");

        listFragment = new ArrayList<Fragment>();
        MallHomeHotFragment hotFragment = new MallHomeHotFragment();
        Bundle bundle = new Bundle();
        bundle.putString("businessid",businessid);
        // The first tab gets type 0 and the second tab gets type 1; all other arguments are
        // identical.
        bundle.putInt("type",0);
        hotFragment.setArguments(bundle);

        listFragment.add(hotFragment);
        MallHomeHotFragment allFragment = new MallHomeHotFragment();
        Bundle allbundle = new Bundle();
        allbundle.putString("businessid",businessid);
        allbundle.putInt("type",1);
        allFragment.setArguments(allbundle);

        listFragment.add(allFragment);

        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),listFragment,listCateSub);

        tabs = (PagerSlidingTabStrip)findViewById(R.id.tabs);
        vp_myproductorder = (MyViewPager)findViewById(R.id.vp_myproductorder);

        // Converting 0 dip gives 0 pixels at any density, so the pages sit with no gap between
        // them.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());

        vp_myproductorder.setPageMargin(pageMargin);

        tabs.setDividerColor(0);
        tabs.setIndicatorColor(getResources().getColor(R.color.main_red_btn));
        tabs.setTextCheckColor(getResources().getColor(R.color.main_red_btn));
        tabs.setUnderlineColor(getResources().getColor(R.color.main_tab_text_division));
        tabs.setTextColor(0xFF646160);
        tabs.setIndicatorHeight(4);
        tabs.setUnderlineHeight(2);
        tabs.setLineSpace(100);
        // Keeps the selected tab a third of the screen width from the edge, e.g. 360 pixels on a
        // 1080-pixel-wide display.
        tabs.setScrollOffset(getResources().getDisplayMetrics().widthPixels/3);

        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });


        vp_myproductorder.setAdapter(fragmentAdapter);
        tabs.setViewPager(vp_myproductorder);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.search_edit:
                Intent intent = new Intent(MallHomeActivity.this, SearchActivity.class);
                intent.putExtra("type",2);
                intent.putExtra("businessid",businessid);
                startActivity(intent);
                break;
            case R.id.tv_car:
                // An empty token is taken as logged out: it shows a toast instead of opening the
                // cart.
                if(UserInfo.getInstance().getMtoken().isEmpty()) {
                    ToastUtils.showLongToast(context, "请先登录！");
                } else {
                    Intent tocar = new Intent(this, ShoppingCartActivity.class);
                    startActivity(tocar);
                }
                break;
            case R.id.tv_custom_service:
                // This button opens AboutActivity; getMallCustomServiceId is not invoked from
                // here.
                Intent toAbout = new Intent().setClass(context, AboutActivity.class);
                startActivity(toAbout);
                break;
            case R.id.share_tv:
                // Taps are ignored while shareTitle is null or empty; the other three fields are
                // passed as they are, even if null.
                if (shareTitle != null && !shareTitle.isEmpty()) {
                    ShareData shareData = new ShareData();
                    shareData.setTitle(shareTitle);
                    shareData.setSummary(shareContent);
                    shareData.setImageurl(shareImage);
                    shareData.setTargeturl(shareUrl);
                    Intent share = new Intent(context, ShareHelperActivity.class);
                    share.putExtra("shareData", shareData);
                    startActivity(share);
                }
                break;
            case R.id.tv_all_category:
                Intent intentAllCategroy = new Intent(this, MallInsideCategoryActivity.class);
                intentAllCategroy.putExtra("businessid",businessid);
                startActivity(intentAllCategroy);
                break;
            case R.id.tv_connect:
                // "1" leads to a cancel, and any other value, including null and "-1", leads to an
                // add.
                if("1".equals(iscollect)){
                    requestCancelCollection();
                }else{
                    requestAddCollection();
                }

                break;
        }
    }

    private void requestAddCollection(){
        Map<String, String> map = new HashMap<String, String>();
        map.put("mtoken", UserInfo.getInstance().getMtoken()+"");
        map.put("type","2");
        // Concatenating "" sends a null businessid as the text "null".
        map.put("obj_id",businessid + "");

        // The success callback ignores the response body. iscollect and the icon change only on
        // success, so after a failure the next tap repeats the same request.
        AsyncHttpUtil.post(context, 0, "", "User.Collection.addCollection", map, new JsonGeted() {
            @Override
            public void jsonGeted(String results) {
                ToastUtils.show(context,"收藏成功");
                iscollect = "1";
                Drawable drawable = getResources().getDrawable(R.drawable.ic_mall_home_connect2);
                // setCompoundDrawables draws with the drawable's existing bounds, so they are set
                // to its intrinsic minimum size first or it would not appear.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_connect.setCompoundDrawables(drawable, null, null, null);
            }

            @Override
            public void requestFailure() {
                super.requestFailure();
            }
        });
    }

    private void requestCancelCollection(){
        Map<String, String> map = new HashMap<String, String>();
        map.put("mtoken", UserInfo.getInstance().getMtoken()+"");
        map.put("type","2");
        map.put("obj_id",businessid + "");

        AsyncHttpUtil.post(context, 0, "", "User.Collection.cancelCollection", map, new JsonGeted() {
            @Override
            public void jsonGeted(String results) {
                ToastUtils.show(context,"取消成功");
                // "-1" is not "1", so the next tap on the button adds the favourite again.
                iscollect = "-1";
                Drawable drawable1 = getResources().getDrawable(R.drawable.ic_mall_home_connect1);
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                tv_connect.setCompoundDrawables(drawable1, null, null, null);
            }

            @Override
            public void requestFailure() {
                super.requestFailure();
            }
        });
    }

    public void getMallCustomServiceId() {
        // With an empty chat token the call returns without any effect.
        if(UserInfo.getInstance().getRtoken().isEmpty()) {
            // rtoken 为空时不处理
        } else {
            if (customServiceId != null && !customServiceId.isEmpty()) {
                RongIM.getInstance().startPrivateChat(context, customServiceId, customName);
            } else {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mtoken", UserInfo.getInstance().getMtoken());
                params.put("businessid", businessid);
                // Runs only on the first call, while customServiceId is still unset; the result is
                // cached in the fields below.
                AsyncHttpUtil.get(context, 0, "客服连接中", "msg.index.getbusinesstoken", params, new JsonGeted() {
                    @Override
                    public void jsonGeted(String results) {
                        try {
                            JSONObject object = new JSONObject(results);
                            JSONObject data = object.getJSONObject("data");
                            // getString throws if "userid" or "name" is missing. The catch below
                            // then prints the error and shows the connection-failed toast.
                            customServiceId = data.getString("userid");
                            customName = data.getString("name");
                            // An empty userid is cached but opens no chat, so the next call
                            // requests it again.
                            if (customServiceId != null && !customServiceId.isEmpty()) {
                                RongIM.getInstance().startPrivateChat(context, customServiceId, customName);
                            }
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
        }
    }

    /**
     * The parameter named context shadows the field and is stored as the share summary text.
     */
    public void setShareData(String title,String context,String image,String url){
        shareTitle = title;
        shareContent = context;
        shareImage = image;
        shareUrl = url;
    }

    /**
     * iscollection and customService must be non-null, since equals is called on each of them.
     */
    public void setMallData(String name,String pic,String iscollection,String customService){
        ImageLoader.getInstance().displayImage(pic, iv_business_pic, ImageLoaderHelper.options_200_200);
        tv_business_name.setText(name);
        iscollect = iscollection;

        // "1" shows the same filled favourite icon that requestAddCollection sets, so the header
        // and the toggle agree.
        if(iscollection.equals("1")){
            Drawable drawable1 = getResources().getDrawable(R.drawable.ic_mall_home_connect2);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            tv_connect.setCompoundDrawables(drawable1, null, null, null);
        }else{
            Drawable drawable1 = getResources().getDrawable(R.drawable.ic_mall_home_connect1);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            tv_connect.setCompoundDrawables(drawable1, null, null, null);
        }

        // customService only picks the icon: "1" selects ic_custom_service2, anything else the
        // default. The button's click behaviour stays the same.
        if(customService.equals("1")){
            Drawable drawable2 = getResources().getDrawable(R.drawable.ic_custom_service2);
            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
            tv_custom_service.setCompoundDrawables(drawable2, null, null, null);
        }else{
            Drawable drawable2 = getResources().getDrawable(R.drawable.ic_custom_service);
            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
            tv_custom_service.setCompoundDrawables(drawable2, null, null, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only session analytics are reported here; this screen names no page with onPageStart or
        // onPageEnd.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
