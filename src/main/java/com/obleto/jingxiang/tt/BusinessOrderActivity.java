/*
 * Shows the merchant's orders in three swipeable tabs, each page a BusinessOrderFragment built
 * with "1", "2" or "3", held in a MyViewPager that a PagerSlidingTabStrip is bound to. onCreate
 * runs dataInit before initView because initView hands the adapter that dataInit builds to the
 * pager. The "status" extra picks the starting tab, and onPause/onResume report the screen to
 * MobclickAgent.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.fragment.BusinessOrderFragment;
import com.obleto.jingxiang.widget.FragmentAdapter;
import com.obleto.jingxiang.widget.MyViewPager;
import com.obleto.jingxiang.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

/**
 *
 * 商家订单
 *
 */
public class BusinessOrderActivity extends BaseActivity implements View.OnClickListener {

    private PagerSlidingTabStrip tabs;
    private MyViewPager vp_business_order;

    /**
     * Parallel to listFragment: index i is the title of fragment i, so both lists must keep the
     * same length and order for FragmentAdapter.
     */
    private ArrayList<String> listCateSub = null;
    private ArrayList<Fragment> listFragment = null;

    private Context context;
    private FragmentAdapter fragmentAdapter;// 分类fragment适配器

    private int status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_order);
        context = this;
        // Must run first: initView reads fragmentAdapter, which would still be null otherwise.
        dataInit();
        initView();
    }

    private void dataInit() {
        // Defaults to 1 (first tab) when the caller sends no "status".
        status = getIntent().getIntExtra("status",1);
        listCateSub = new ArrayList<String>();
        listCateSub.add("未付款");
        listCateSub.add("待发货");
        listCateSub.add("已完成");

        listFragment = new ArrayList<Fragment>();
        // Each fragment's argument equals tab index + 1, the same numbering the status extra uses.
        listFragment.add(new BusinessOrderFragment("1"));
        listFragment.add(new BusinessOrderFragment("2"));
        listFragment.add(new BusinessOrderFragment("3"));

        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), listFragment,listCateSub);
    }

    public void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);

        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs_business_order);

        vp_business_order =  (MyViewPager) findViewById(R.id.vp_business_order);

        // Converting 0 dip always yields 0 px, so pages sit edge to edge with no gap.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
        vp_business_order.setPageMargin(pageMargin);// 设置viewpager的margin
        tabs.setDividerColor(0);
        tabs.setIndicatorColor(getResources().getColor(R.color.main_red_btn));
        tabs.setTextCheckColor(getResources().getColor(R.color.main_red_btn));
        tabs.setUnderlineColor(getResources().getColor(R.color.main_tab_text_division));
        tabs.setTextColor(0xFF646160);
        tabs.setIndicatorHeight(4);
        tabs.setUnderlineHeight(-1);
        tabs.setLineSpace(80);
        // Keeps the selected tab a third of the screen from the left edge; on a 1080 px wide
        // screen the offset is 360 px.
        tabs.setScrollOffset(getResources().getDisplayMetrics().widthPixels / 3);

        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        vp_business_order.setAdapter(fragmentAdapter);
        tabs.setViewPager(vp_business_order);
        // Converts the 1-based status to a 0-based page, e.g. status 2 opens page 1, the second
        // tab.
        vp_business_order.setCurrentItem(status-1);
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
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume so the analytics SDK can time how long this screen is
        // shown.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
