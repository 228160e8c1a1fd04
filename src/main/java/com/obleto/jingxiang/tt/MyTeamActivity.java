/*
 * Shows three pages of one team fragment in a swipeable pager, with a tab strip above it and three
 * count labels that the public setCount fills. onCreate inflates the layout, then initView looks
 * up the views and styles the tab strip, and only then initData builds the fragments and adapter.
 * That order matters because initData uses the pager and tab strip that initView finds. Each
 * fragment gets an integer "type" argument equal to its page index. The selected page index picks
 * which of the three count labels is drawn in red.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.fragment.MyTeamFragment;
import com.obleto.jingxiang.widget.FragmentAdapter;
import com.obleto.jingxiang.widget.MyViewPager;
import com.obleto.jingxiang.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

public class MyTeamActivity extends BaseActivity implements View.OnClickListener {
    private MyViewPager vp_turnover;
    private PagerSlidingTabStrip tabs;
    private TextView guide_total_tv, guide_a_tv, guide_b_tv;
    /**
     * One fragment per page; the three differ only in the "type" argument set in initData.
     */
    private MyTeamFragment myTeamFragment1,myTeamFragment2,myTeamFragment3;
    private ArrayList<String> listCateSub = null;
    private ArrayList<Fragment> listFragment = null;
    private FragmentAdapter fragmentAdapter;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team);
        context = this;
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        guide_total_tv = (TextView) findViewById(R.id.guide_total_tv);
        guide_a_tv= (TextView) findViewById(R.id.guide_a_tv);
        guide_b_tv= (TextView) findViewById(R.id.guide_b_tv);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs_my_team);
        vp_turnover = (MyViewPager) findViewById(R.id.vp_my_team);
        // Converting 0 dip gives 0 pixels at any screen density, so adjacent pages sit with no
        // gap.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
        vp_turnover.setPageMargin(pageMargin);
        tabs.setDividerColor(0);
        tabs.setIndicatorColor(getResources().getColor(R.color.main_red_btn));
        tabs.setTextCheckColor(getResources().getColor(R.color.main_red_btn));
        tabs.setUnderlineColor(getResources().getColor(R.color.main_tab_text_division));
        // Colour literal in ARGB form; the leading ff makes it fully opaque.
        tabs.setTextColor(0xff646160);
        tabs.setIndicatorHeight(4);
        tabs.setUnderlineHeight(-1);
        tabs.setLineSpace(120);
        // Offset is a third of the screen width, e.g. a 1080 px wide screen gives 360.
        tabs.setScrollOffset(getResources().getDisplayMetrics().widthPixels / 3);
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void onPageSelected(int position) {
                // Page indices 0, 1 and 2 map in order to the total, a and b labels; any other
                // index leaves the colours as they were.
                switch (position) {
                    case 0:
                        guide_total_tv.setTextColor(getResources().getColor(R.color.main_red));
                        guide_a_tv.setTextColor(getResources().getColor(R.color.main_tab_text_n));
                        guide_b_tv.setTextColor(getResources().getColor(R.color.main_tab_text_n));
                        break;
                    case 1:
                        guide_total_tv.setTextColor(getResources().getColor(R.color.main_tab_text_n));
                        guide_a_tv.setTextColor(getResources().getColor(R.color.main_red));
                        guide_b_tv.setTextColor(getResources().getColor(R.color.main_tab_text_n));
                        break;
                    case 2:
                        guide_total_tv.setTextColor(getResources().getColor(R.color.main_tab_text_n));
                        guide_a_tv.setTextColor(getResources().getColor(R.color.main_tab_text_n));
                        guide_b_tv.setTextColor(getResources().getColor(R.color.main_red));
                        break;
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    private void initData() {
        listCateSub = new ArrayList<>();
        // Tab titles in the same order as the fragments added below, one title per page.
        listCateSub.add("导购员总数");
        listCateSub.add("直属导购员");
        listCateSub.add("间属导购员");

        listFragment = new ArrayList<>();
        //my team fragment
        myTeamFragment1 = new MyTeamFragment();
        Bundle bundle1 = new Bundle();
        // Page 0 gets type 0, page 1 type 1 and page 2 type 2.
        bundle1.putInt("type", 0);
        myTeamFragment1.setArguments(bundle1);
        //my team fragment
        myTeamFragment2 = new MyTeamFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("type", 1);
        myTeamFragment2.setArguments(bundle2);
        //my team fragment
        myTeamFragment3 = new MyTeamFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putInt("type", 2);
        myTeamFragment3.setArguments(bundle3);

        //填充数据
        listFragment.add(myTeamFragment1);
        listFragment.add(myTeamFragment2);
        listFragment.add(myTeamFragment3);
        // The adapter is built only after both lists are filled, so it sees all three pages and
        // titles.
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), listFragment, listCateSub);
        vp_turnover.setAdapter(fragmentAdapter);
        // The tab strip is bound once the pager already has its adapter.
        tabs.setViewPager(vp_turnover);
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

    /**
     * Each non-null argument becomes its label's text with 人 appended, e.g. "12" shows "12人"; a
     * null argument leaves that label's current text untouched.
     */
    public void setCount(String total, String a, String b) {
        if (total != null) {
            guide_total_tv.setText(total + "人");
        }
        if (a != null) {
            guide_a_tv.setText(a + "人");
        }
        if (b != null) {
            guide_b_tv.setText(b + "人");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics page record before pausing the session, the reverse of the order used
        // in onResume.
        MobclickAgent.onPageEnd("我的团队");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("我的团队");
        MobclickAgent.onResume(this);
    }
}
