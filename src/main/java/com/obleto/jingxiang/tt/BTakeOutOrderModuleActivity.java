/*
 * Hosts four order lists in a swipeable pager with a tab strip: three BTakeOutOrderFragment pages
 * for list types 2, 3 and 4, followed by a refund page. Intent extras choose the starting tab
 * (status, default 0) and the type handed to the refund page (default 1). dataInit must run before
 * initView, because initView attaches the adapter that dataInit builds. upPageData lets outside
 * code ask a page to reload. onPause and onResume report to the analytics agent, and onPause also
 * calls DefaultDialogEdit.dismissDialog.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.fragment.BTakeOutOrderFragment;
import com.obleto.jingxiang.fragment.BTakeOutOrderRefundFragment;
import com.obleto.jingxiang.widget.DefaultDialogEdit;
import com.obleto.jingxiang.widget.FragmentAdapter;
import com.obleto.jingxiang.widget.MyViewPager;
import com.obleto.jingxiang.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

public class BTakeOutOrderModuleActivity extends BaseActivity implements View.OnClickListener {

    private PagerSlidingTabStrip tabs;
    private MyViewPager vp_myproductorder;
    private ArrayList<String> listCateSub = null;
    private ArrayList<Fragment> listFragment = null;
    private FragmentAdapter fragmentAdapter;

    /**
     * Set to this in onCreate.
     */
    private Context context;

    /**
     * Tab index to open first, read from the status extra and applied with setCurrentItem.
     */
    private int status;
    private int type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takeout_order_module);
        context = this;
        dataInit();
        initView();
    }

    private void dataInit() {
        status = getIntent().getIntExtra("status", 0);
        type = getIntent().getIntExtra("type", 1);

        // Tab titles, in the same order as the pages in listFragment.
        listCateSub = new ArrayList<String>();
        listCateSub.add("准备配送");
        listCateSub.add("配送中");
        listCateSub.add("已完成");
        listCateSub.add("退款订单");


        listFragment = new ArrayList<Fragment>();

        // Each order page receives its list type as a String argument: tab 0 gets type 2, tab 1
        // type 3 and tab 2 type 4.
        BTakeOutOrderFragment order2 = new BTakeOutOrderFragment();
        Bundle b2 = new Bundle();
        b2.putString("orderlisttype", "2");
        order2.setArguments(b2);
        listFragment.add(order2);

        BTakeOutOrderFragment order3 = new BTakeOutOrderFragment();
        Bundle b3 = new Bundle();
        b3.putString("orderlisttype", "3");
        order3.setArguments(b3);
        listFragment.add(order3);

        BTakeOutOrderFragment order4 = new BTakeOutOrderFragment();
        Bundle b4 = new Bundle();
        b4.putString("orderlisttype", "4");
        order4.setArguments(b4);
        listFragment.add(order4);

        // The refund page receives the intent's type as an int rather than a list type.
        BTakeOutOrderRefundFragment orderRefund = new BTakeOutOrderRefundFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        orderRefund.setArguments(bundle);
        listFragment.add(orderRefund);
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), listFragment, listCateSub);
    }

    /**
     * Parses s and calls upData on the page at that index, so s is a tab position: 1 refreshes the
     * 配送中 page and 2 the 已完成 page. Other numbers do nothing, and a non-numeric s throws
     * NumberFormatException.
     */
    public void upPageData(String s) {
        switch (Integer.parseInt(s)) {
            case 1:
                ((BTakeOutOrderFragment) listFragment.get(1)).upData();
                break;
            case 2:
                ((BTakeOutOrderFragment) listFragment.get(2)).upData();
                break;
            case 3:
                ((BTakeOutOrderFragment) listFragment.get(3)).upData();
                break;
        }
    }

    public void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        vp_myproductorder = (MyViewPager) findViewById(R.id.vp_myproductorder);
        // 0 dp converts to 0 px, so pages sit side by side with no gap.
        int margin_My = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
        vp_myproductorder.setPageMargin(margin_My);
        tabs.setDividerColor(Color.TRANSPARENT);
        tabs.setIndicatorColor(getResources().getColor(R.color.main_red_btn));
        tabs.setTextCheckColor(getResources().getColor(R.color.main_red_btn));
        tabs.setUnderlineColor(getResources().getColor(R.color.main_tab_text_division));
        tabs.setTextColor(0xff333333);
        tabs.setIndicatorHeight(4);
        tabs.setUnderlineHeight(-1);
        tabs.setLineSpace(20);
        tabs.setScrollOffset(getResources().getDisplayMetrics().widthPixels / 3);

        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The pager needs its adapter before the strip is bound to it. setCurrentItem comes last
        // so the strip shows the starting tab.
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
            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume in onResume, so analytics sees each visible period of
        // the page.
        MobclickAgent.onPause(this);
        DefaultDialogEdit.dismissDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
