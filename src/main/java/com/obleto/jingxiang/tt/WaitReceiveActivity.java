/*
 * Shows rewards still waiting to be received, in a cash tab and a bull tab. The two tab titles
 * come from the "cash" and "bull" intent extras. Each tab holds a TurnoverRecordFragment set up by
 * its arguments bundle: listtype 1 or 3, the current user role, and await 2. initView must run
 * before initData, because initData hands the pager and the tab strip built in initView their
 * adapter and pager. While the pager scrolls, the cash_tv and bull_tv labels swap highlight
 * colors, and page start and end are reported to the analytics agent on resume and pause.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.fragment.TurnoverRecordFragment;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.widget.FragmentAdapter;
import com.obleto.jingxiang.widget.MyViewPager;
import com.obleto.jingxiang.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

/**
 * 待领取收益
 */
public class WaitReceiveActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private Context context;
    private ArrayList<String> listCateSub = null;
    private ArrayList<Fragment> listFragment = null;
    private FragmentAdapter fragmentAdapter;
    private PagerSlidingTabStrip tabs;
    private MyViewPager vp_turnover;
    private TurnoverRecordFragment turnoverRecordFragment1, turnoverRecordFragment2, turnoverRecordFragment3;
    private TextView cash_tv, bull_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_receive);
        context = this;
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        cash_tv = (TextView) findViewById(R.id.cash_tv);
        bull_tv = (TextView) findViewById(R.id.bull_tv);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs_turnover);
        vp_turnover = (MyViewPager) findViewById(R.id.vp_turnover);
        // Zero dip converts to zero pixels, so pages sit edge to edge.
        int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 0, getResources()
                        .getDisplayMetrics());
        vp_turnover.setPageMargin(pageMargin);
        tabs.setDividerColor(Color.TRANSPARENT);
        tabs.setIndicatorColor(getResources().getColor(R.color.main_red_btn));// 指示器颜色
        tabs.setTextCheckColor(getResources().getColor(R.color.main_red_btn));// 选中条目文字颜色
        tabs.setUnderlineColor(getResources().getColor(R.color.main_tab_text_division));// 下划线颜色
        tabs.setTextColor(-10198688);// 未选中文字颜色
        tabs.setIndicatorHeight(4);// 指示器高度
        tabs.setUnderlineHeight(-1);
        tabs.setLineSpace(120);
        // Half the screen width in pixels, for example 540 on a 1080-pixel-wide screen.
        tabs.setScrollOffset(getResources().getDisplayMetrics().widthPixels / 2);
        // The tab strip passes pager events to this listener; only onPageScrolled acts on them.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // i is the page at the left edge of the visible area, so while dragging from page
                // 0 toward page 1 it stays 0 and the cash label keeps the highlight until page 1
                // settles. With only two pages, 0 and 1 cover every case.
                switch (i) {
                    case 0:
                        cash_tv.setTextColor(getResources().getColor(R.color.main_red_btn));
                        bull_tv.setTextColor(getResources().getColor(R.color.main_tab_text_n));
                        break;
                    case 1:
                        cash_tv.setTextColor(getResources().getColor(R.color.main_tab_text_n));
                        bull_tv.setTextColor(getResources().getColor(R.color.main_red_btn));
                        break;
                }
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void initData() {
        // Missing extras give null titles; the titles are added in the same order as the fragments
        // below, so index 0 pairs cash and index 1 pairs bull.
        String cashStr = getIntent().getStringExtra("cash");
        String bullStr = getIntent().getStringExtra("bull");
        listCateSub = new ArrayList<>();
        listCateSub.add(cashStr);
        listCateSub.add(bullStr);
        listFragment = new ArrayList<Fragment>();
        turnoverRecordFragment1 = new TurnoverRecordFragment();//待领取現金
        Bundle bundle1 = new Bundle();
        bundle1.putInt("listtype", 1);
        bundle1.putString("role", UserInfo.getInstance().getRole());
        bundle1.putInt("await", 2);// 代表待领取现金或牛币。
        turnoverRecordFragment1.setArguments(bundle1);

        // The second fragment asks for listtype 3 with the same role and await values; only
        // listtype differs between the two bundles.
        turnoverRecordFragment3 = new TurnoverRecordFragment();//獎勵牛币
        Bundle bundle3 = new Bundle();
        bundle3.putInt("listtype", 3);
        bundle3.putString("role", UserInfo.getInstance().getRole());
        bundle3.putInt("await", 2);// 代表待领取现金或牛币。
        turnoverRecordFragment3.setArguments(bundle3);
        listFragment.add(turnoverRecordFragment1);
        listFragment.add(turnoverRecordFragment3);
        // The fragment list and the title list are passed together and must keep the same length
        // and order.
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), listFragment, listCateSub);
        vp_turnover.setAdapter(fragmentAdapter);
        // The tab strip is bound after the adapter is set, so it can read both pages and their
        // titles.
        tabs.setViewPager(vp_turnover);
        // Opens on the cash tab.
        vp_turnover.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPageEnd and onPageStart use the same page name, so each pause closes the period opened
        // by the matching resume.
        MobclickAgent.onPageEnd("未到帐奖励");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("未到帐奖励");
        MobclickAgent.onResume(this);

    }
}
