/*
 * Shows the list of referred users of one role in a tab strip over a pager. The "re_role" extra
 * picks the title and is passed to each page, and the "role" extra decides whether a second,
 * pending page exists. Each page is a ShareIncomeFragment that reads its "listtype" and "re_role"
 * from the arguments built by newPage. FragmentAdapter pairs the fragments with the tab titles by
 * index.
 */
package com.obleto.jingxiang.tt;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.fragment.ShareIncomeFragment;
import com.obleto.jingxiang.widget.FragmentAdapter;
import com.obleto.jingxiang.widget.MyViewPager;
import com.obleto.jingxiang.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

/**
 * 我的分享管理：被推荐角色（extra "re_role"）的列表，分“已通过”（listtype 1）和“待审核”（listtype 2）两页。
 * 带 "role" 进来的（实体店的 CRM）只看已通过的那一页。
 */
public class ShareIncomeActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_income);
        findViewById(R.id.tv_back).setOnClickListener(this);
        String re_role = getIntent().getStringExtra("re_role");
        String role = getIntent().getStringExtra("role");
        // A missing or empty extra gives 0, and the title falls back to "我的分享"; a non-numeric
        // value would make parseInt throw.
        int reRole = TextUtils.isEmpty(re_role) ? 0 : Integer.parseInt(re_role);
        ((TextView) findViewById(R.id.tv_title)).setText("我的" + roleName(reRole));

        ArrayList<String> listCateSub = new ArrayList<>();
        ArrayList<Fragment> listFragment = new ArrayList<>();
        listCateSub.add("已通过");
        // The approved page is always first, at pager index 0.
        listFragment.add(newPage(1, reRole));
        // Only callers that pass no "role" get the second, pending page.
        if (TextUtils.isEmpty(role)) {
            listCateSub.add("待审核");
            listFragment.add(newPage(2, reRole));
        }

        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs_share_income);
        MyViewPager vp_share_income = (MyViewPager) findViewById(R.id.vp_share_income);
        tabs.setDividerColor(Color.TRANSPARENT);
        tabs.setIndicatorColor(getResources().getColor(R.color.main_red_btn));
        tabs.setTextCheckColor(getResources().getColor(R.color.main_red_btn));
        tabs.setUnderlineColor(getResources().getColor(R.color.main_tab_text_division));
        tabs.setTextColor(0xff646160);
        tabs.setIndicatorHeight(4);
        tabs.setUnderlineHeight(-1);
        tabs.setLineSpace(120);
        // Scroll offset is a third of the screen width, in pixels.
        tabs.setScrollOffset(getResources().getDisplayMetrics().widthPixels / 3);
        // listFragment and listCateSub were filled in the same order, so each tab title matches
        // its page.
        vp_share_income.setAdapter(new FragmentAdapter(getSupportFragmentManager(), listFragment, listCateSub));
        // The strip is bound after the adapter is set, so it can read the page titles.
        tabs.setViewPager(vp_share_income);
        // 只有一页时不要页签
        if (listFragment.size() == 1) {
            tabs.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one page; the fragment reads its list type (1 approved, 2 pending) and the role from
     * these arguments.
     */
    private Fragment newPage(int listtype, int reRole) {
        ShareIncomeFragment fragment = new ShareIncomeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("listtype", listtype);
        bundle.putInt("re_role", reRole);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Roles 2, 3 and 10 share one name; any other unlisted value, including 0, gives "分享".
     */
    private String roleName(int reRole) {
        switch (reRole) {
            case 1:
                return getString(R.string.bull_fans);
            case 4:
                return getString(R.string.bull_business);
            case 5:
                return getString(R.string.bull_shop);
            case 6:
                return getString(R.string.bull_hatch);
            case 7:
                return getString(R.string.bull_operate);
            case 2:
            case 3:
            case 10:
                return getString(R.string.bull_maker);
            default:
                return "分享";
        }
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
        MobclickAgent.onPageEnd("我的分享管理");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("我的分享管理");
        MobclickAgent.onResume(this);
    }
}
