/*
 * Shows transaction records in two swipeable tabs, each a TurnoverRecordFragment built for a
 * different list type, and lets the user narrow both lists through a drop-down filter. initView
 * styles the tab strip. initData then reads the intent extras, builds the fragments with those
 * extras as arguments and binds them to the pager, so initView must run first because initData
 * writes into the views it finds. Filter choices are pushed into both fragments at once. Page
 * start and end are reported to Umeng analytics on resume and pause.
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
import com.obleto.jingxiang.widget.ChooseScreenCondition;
import com.obleto.jingxiang.widget.FragmentAdapter;
import com.obleto.jingxiang.widget.MyViewPager;
import com.obleto.jingxiang.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

public class TurnoverRecordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to this in onCreate and used as the context for the filter popup.
     */
    private Context context;

    private TextView tv_title;
    private TextView tv_screen;
    /**
     * 1-based tab to open. The pager index is type - 1.
     */
    private int type;
    private String role;
    /**
     * When 2, the pending-list title is shown and the filter button is hidden. The value is also
     * passed on to both fragments.
     */
    private int await;
    /**
     * Filter code sent to the fragments: "" for all, or "1", "2" or "3" from the popup choices.
     */
    private String screen = "";

    private PagerSlidingTabStrip tabs;
    private MyViewPager vp_turnover;
    private ArrayList<String> listCateSub = null;
    private TurnoverRecordFragment turnoverRecordFragment1;
    private TurnoverRecordFragment turnoverRecordFragment3;
    private FragmentAdapter fragmentAdapter;

    private ArrayList<Fragment> listFragment = null;

    private String begintime, endtime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_turnover_record);
        context = this;

        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.tv_back).setOnClickListener(this);

        tv_title = (TextView) this.findViewById(R.id.tv_title);

        tv_screen = (TextView) this.findViewById(R.id.tv_screen);
        tv_screen.setOnClickListener(this);

        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs_turnover);
        vp_turnover = (MyViewPager) findViewById(R.id.vp_turnover);

        // Converting 0 dp always gives 0 px, so pages sit with no gap at any screen density.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
        vp_turnover.setPageMargin(margin);

        tabs.setDividerColor(Color.TRANSPARENT);
        tabs.setIndicatorColor(getResources().getColor(R.color.main_red_btn));//指示器颜色
        tabs.setTextCheckColor(getResources().getColor(R.color.main_red_btn));//选中时字体颜色
        tabs.setUnderlineColor(getResources().getColor(R.color.main_tab_text_division));//底线的颜色
        tabs.setTextColor(0xff646160);//未选中时字体颜色
        tabs.setIndicatorHeight(4);//设置指示器的高度
        tabs.setUnderlineHeight(-1);//设置底线的高度
        tabs.setLineSpace(120);//文本框的间隔
        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        int scrollOffset;
        // A third of the screen width, e.g. 360 px on a 1080 px screen, is given to the strip as
        // its scroll offset.
        scrollOffset = screenWidth / 3;//设置选中作用的实质宽度

        tabs.setScrollOffset(scrollOffset);
        // All three callbacks are empty, so page changes trigger no extra work in this activity.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    private void initData() {

        // Defaults: type 1 opens the first tab, and await 1 gives the full record title with the
        // filter button. role is null when the extra is absent.
        type = getIntent().getIntExtra("type", 1);
        role = getIntent().getStringExtra("role");
        await = getIntent().getIntExtra("await", 1);

        if (await == 2) {
            tv_title.setText("待赠明细");
            tv_screen.setVisibility(View.GONE);
        } else {
            tv_title.setText("交易明细");
            tv_screen.setVisibility(View.VISIBLE);
        }

        listCateSub = new ArrayList<>();
        listCateSub.add("现金");
        listCateSub.add("积分");

        listFragment = new ArrayList<>();


        // Both fragments get the same role and await; only listtype differs, 1 for the first tab
        // and 3 for the second. setArguments is called before the fragments reach the adapter, as
        // Android requires it before a fragment is attached.
        turnoverRecordFragment1 = new TurnoverRecordFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("listtype", 1);
        bundle1.putString("role", role);
        bundle1.putInt("await", await);
        turnoverRecordFragment1.setArguments(bundle1);

        turnoverRecordFragment3 = new TurnoverRecordFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putInt("listtype", 3);
        bundle3.putString("role", role);
        bundle3.putInt("await", await);
        turnoverRecordFragment3.setArguments(bundle3);

        // The order here matches listCateSub, so the first title pairs with the listtype 1
        // fragment and the second with the listtype 3 fragment.
        listFragment.add(turnoverRecordFragment1);
        listFragment.add(turnoverRecordFragment3);


        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), listFragment, listCateSub);
        vp_turnover.setAdapter(fragmentAdapter);

        // The strip is bound after the pager has its adapter. The intent's type then picks the
        // page, e.g. type 2 opens the second tab.
        tabs.setViewPager(vp_turnover);
        vp_turnover.setCurrentItem(type-1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_screen:
                // Each choice sets the same filter code on both fragments and clears their date
                // range with empty strings, so changing the filter always drops any date bounds.
                new ChooseScreenCondition(context, new ChooseScreenCondition.OnChooseScreenCondition() {
                    @Override
                    public void chooseAll() {
                        screen = "";

                        turnoverRecordFragment1.setScreen(screen);
                        turnoverRecordFragment3.setScreen(screen);
                        turnoverRecordFragment1.setDate("", "");
                        turnoverRecordFragment3.setDate("", "");

                    }

                    @Override
                    public void chooseReciver() {
                        screen = "1";

                        turnoverRecordFragment1.setScreen(screen);
                        turnoverRecordFragment3.setScreen(screen);
                        turnoverRecordFragment1.setDate("", "");
                        turnoverRecordFragment3.setDate("", "");
                    }

                    @Override
                    public void choosePay() {
                        screen = "2";

                        turnoverRecordFragment1.setScreen(screen);
                        turnoverRecordFragment3.setScreen(screen);
                        turnoverRecordFragment1.setDate("", "");
                        turnoverRecordFragment3.setDate("", "");
                    }

                    @Override
                    public void chooseCash() {
                        screen = "3";

                        turnoverRecordFragment1.setScreen(screen);
                        turnoverRecordFragment3.setScreen(screen);
                        turnoverRecordFragment1.setDate("", "");
                        turnoverRecordFragment3.setDate("", "");
                    }
                }).showAsDropDown(tv_title);
                break;
        }
    }


    @Override
    protected void onPause() {//结束页面统计
        super.onPause();
        MobclickAgent.onPageEnd("交易明细");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("交易明细");
        MobclickAgent.onResume(this);
    }
}
