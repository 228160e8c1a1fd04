/*
 * Shows a team's turnover totals and one tab per menu entry returned by the server. onCreate finds
 * the views, styles the tab strip and then calls requestData. When the response arrives, it is
 * parsed into a TeamCenterListModel and passed to setData. setData fills the three totals, builds
 * one TeamCenterFragment per menu entry and attaches the pager and tabs. Tabs and pages exist only
 * after a successful response, so until then, or after a parse failure, the pager stays empty.
 */
package com.obleto.jingxiang.tt;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.TeamCenterListModel;
import com.obleto.jingxiang.fragment.TeamCenterFragment;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.PreferencesUtils;
import com.obleto.jingxiang.widget.FragmentAdapter;
import com.obleto.jingxiang.widget.MyViewPager;
import com.obleto.jingxiang.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @描述: 我的团队中心
 */
public class TeamCenterActivity extends BaseActivity implements View.OnClickListener {

    private PagerSlidingTabStrip tabs_recommend;
    private FragmentAdapter fragmentAdapter; // 注意：选择v4包的Fragment
    private MyViewPager vp_recommend;
    private ArrayList<String> listCateSub = null;
    private ArrayList<Fragment> listFragment = null;

    /**
     * Shows the model's total amount; the next two fields show its day amount and its month
     * amount.
     */
    private TextView tv_all_money; // 累计营业额
    private TextView tv_bus_count; // 今日营业额
    private TextView tv_shop_count; // 当月营业额

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_center);

        find(R.id.tv_back).setOnClickListener(this);
        tv_all_money = (TextView) findViewById(R.id.tv_all_money);
        tv_bus_count = (TextView) findViewById(R.id.tv_bus_count);
        tv_shop_count = (TextView) findViewById(R.id.tv_shop_count);

        tabs_recommend = (PagerSlidingTabStrip) findViewById(R.id.tabs_recommend);
        vp_recommend = (MyViewPager) findViewById(R.id.vp_recommend);
        // applyDimension turns a dp value into pixels using the display density; with 0 dp the
        // result is always 0, so pages sit flush.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0,
                getResources().getDisplayMetrics());
        vp_recommend.setPageMargin(pageMargin);

        tabs_recommend.setDividerColor(Color.TRANSPARENT);
        tabs_recommend.setIndicatorColor(getResources().getColor(R.color.main_red_btn));
        tabs_recommend.setTextCheckColor(getResources().getColor(R.color.main_red_btn));
        tabs_recommend.setUnderlineColor(getResources().getColor(R.color.main_tab_text_division));
        tabs_recommend.setTextColor(Color.parseColor("#646160"));
        // Indicator height is passed as a raw value of 4, not converted from dp like the page
        // margin.
        tabs_recommend.setIndicatorHeight(4);
        tabs_recommend.setUnderlineHeight(-1);

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Integer division; on a 1080 px wide screen this gives a line space of 1080/4 - 80 = 190
        // and a scroll offset of 270.
        tabs_recommend.setLineSpace(screenWidth / 4 - 80);
        tabs_recommend.setScrollOffset(screenWidth / 4);

        // All three callbacks have empty bodies, so page changes reported through the strip start
        // no extra work here.
        tabs_recommend.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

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

        requestData();
    }

    /**
     * Needs a non-null model with non-null data and menu; the lists are rebuilt on each call, so a
     * second call replaces the adapter rather than appending tabs.
     */
    private void setData(TeamCenterListModel model) {
        tv_all_money.setText(model.getData().getTotalamount());
        tv_bus_count.setText(model.getData().getDayamount());
        tv_shop_count.setText(model.getData().getMonthamount());
        listCateSub = new ArrayList<>();
        listFragment = new ArrayList<>();
        TeamCenterFragment f;
        for (int i = 0; i < model.getData().getMenu().size(); i++) {
            // Tab title is the menu name followed by its count, e.g. name "A" with num 3 becomes
            // "A(3)"; title i pairs with fragment i.
            listCateSub.add(model.getData().getMenu().get(i).getName() + "(" + model.getData().getMenu().get(i).getNum() + ")");
            f = new TeamCenterFragment();
            Bundle bundle = new Bundle();
            // Each fragment receives its menu id as a String argument under the key "listtype".
            bundle.putString("listtype", model.getData().getMenu().get(i).getId());
            f.setArguments(bundle);
            listFragment.add(f);
        }
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), listFragment, listCateSub);
        vp_recommend.setAdapter(fragmentAdapter);
        // The strip is bound only after the adapter is set, and the pager then starts on the first
        // tab.
        tabs_recommend.setViewPager(vp_recommend);
        vp_recommend.setCurrentItem(0);
    }

    private void requestData() {
        Map<String, String> params = new HashMap<>();
        // The token comes from preferences, with an empty string when none is stored.
        params.put("mtoken", PreferencesUtils.getString(context, PreferencesUtils.mtoken, ""));
        AsyncHttpUtil.get(context, 0, "", "user.transfer.myteam", params, new JsonGeted() {

            @Override
            public void jsonGeted(String json) {
                // The catch covers any exception, including a null model or data that makes
                // setData throw, so such a response is only logged.
                try {
                    TeamCenterListModel model = GsonUtils.fromJson(json, TeamCenterListModel.class);
                    setData(model);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; it closes the screen.
        switch (v.getId()) {
            case R.id.tv_back:
                this.finish();
                break;

            default:
                break;
        }

    }

}
