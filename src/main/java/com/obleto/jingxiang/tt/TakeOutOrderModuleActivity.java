/*
 * Hosts three takeout order lists in a tabbed pager: all, to be reviewed, and refund/after-sale.
 * dataInit must run before initView, because it builds the tab titles, three TakeOutOrderFragment
 * instances with "orderlisttype" "1", "2" and "3", and the adapter that initView attaches to the
 * pager. The "status" extra picks the starting tab. onActivityResult and onResume both reach into
 * the fragment at the current page, to refresh its list or to check a payment result.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.fragment.TakeOutOrderFragment;
import com.obleto.jingxiang.widget.FragmentStateAdapter;
import com.obleto.jingxiang.widget.MyViewPager;
import com.obleto.jingxiang.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

/*****************************************************
 * 类描述：外卖订单列表
 ****************************************************/
public class TakeOutOrderModuleActivity extends BaseActivity implements View.OnClickListener {
    private PagerSlidingTabStrip tabs;
    private Context context;
    private MyViewPager vp_myproductorder;
    private FragmentStateAdapter fragmentAdapter;
    private ArrayList<String> listCateSub = null;
    private ArrayList<Fragment> listFragment = null;
    private String currentOrderNo;
    /**
     * Used directly as the pager index, so it must fall between 0 and 2 to match the fragment list
     * order.
     */
    private int status = 0;  //0 全部  1 待评价  2 退款/售后

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takeout_order_module);
        this.context = this;
        dataInit();
        initView();
    }

    private void dataInit() {
        status = getIntent().getIntExtra("status", 0);
        listCateSub = new ArrayList<String>();
        listCateSub.add("全部");
        listCateSub.add("待评价");
        listCateSub.add("退款/售后");

        listFragment = new ArrayList<Fragment>();
        // Each "orderlisttype" is one more than its tab index: tab 0 gets "1", tab 2 gets "3".
        TakeOutOrderFragment takeOutOrderFragment = new TakeOutOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("orderlisttype", "1");
        takeOutOrderFragment.setArguments(bundle);
        listFragment.add(takeOutOrderFragment);

        TakeOutOrderFragment takeOutOrderFragment2 = new TakeOutOrderFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("orderlisttype", "2");
        takeOutOrderFragment2.setArguments(bundle1);
        listFragment.add(takeOutOrderFragment2);

        TakeOutOrderFragment takeOutOrderFragment3 = new TakeOutOrderFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("orderlisttype", "3");
        takeOutOrderFragment3.setArguments(bundle2);
        listFragment.add(takeOutOrderFragment3);

        // Titles and fragments are paired by position, so both lists must keep the same order and
        // length.
        fragmentAdapter = new FragmentStateAdapter(getSupportFragmentManager(), listFragment, listCateSub);

    }


    public void setCurrentPay(String orderNo) {
        currentOrderNo = orderNo;
    }

    public void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        vp_myproductorder = (MyViewPager) findViewById(R.id.vp_myproductorder);
        // Converting 0 dp gives 0 px, so pages sit side by side with no gap.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
        vp_myproductorder.setPageMargin(pageMargin);

        tabs.setDividerColor(0);
        tabs.setIndicatorColor(getResources().getColor(R.color.main_red_btn));
        tabs.setTextCheckColor(getResources().getColor(R.color.main_red_btn));
        tabs.setUnderlineColor(getResources().getColor(R.color.main_tab_text_division));

        tabs.setTextColor(0xff646160);
        tabs.setIndicatorHeight(4);
        // setLineSpace and setScrollOffset adjust the tab strip. The offset is a third of the
        // screen width, for example 360 px on a 1080 px wide screen.
        tabs.setUnderlineHeight(-1);
        tabs.setLineSpace(60);
        tabs.setScrollOffset(getResources().getDisplayMetrics().widthPixels / 3);
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {

            }
        });
        // The adapter is set before the tab strip is bound, so the strip can read the page titles.
        // Only then is the starting page selected from status.
        vp_myproductorder.setAdapter(fragmentAdapter);
        tabs.setViewPager(vp_myproductorder);
        vp_myproductorder.setCurrentItem(status);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without a data intent is ignored, even when its code is 220.
        if (data == null) {
            return;
        }
        switch (resultCode) {
            case 220:  //刷新当前列表
                // The cast holds because every entry in listFragment is a TakeOutOrderFragment.
                // Only the visible page is refreshed.
                TakeOutOrderFragment takeOutOrderFragment = (TakeOutOrderFragment) listFragment.get(vp_myproductorder.getCurrentItem());
                takeOutOrderFragment.upData();
                break;

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        //判断是否支付成功
        TakeOutOrderFragment takeOutOrderFragment = (TakeOutOrderFragment) listFragment.get(vp_myproductorder.getCurrentItem());
        takeOutOrderFragment.upAliPayResult();
    }


}
