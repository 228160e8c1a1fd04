/*
 * Shows the user's saved items in three tabs, each a CollectionListFragment told which list to
 * load by its "listtype" argument (1, 2 or 3). initData builds the tab titles and fragments in
 * matching order and wraps them in a FragmentAdapter; initView then gives that adapter to the
 * pager and links the tab strip to the pager. initData has to run first, because initView uses the
 * adapter it creates.
 */
package com.obleto.jingxiang.tt;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.fragment.CollectionListFragment;
import com.obleto.jingxiang.widget.FragmentAdapter;
import com.obleto.jingxiang.widget.MyViewPager;
import com.obleto.jingxiang.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

public class MyCollectionActivity extends BaseActivity implements View.OnClickListener {

    private PagerSlidingTabStrip tabs;
    private MyViewPager vp_collection;
    /**
     * Created in initData and set on the pager in initView; it stays null if that order is
     * reversed.
     */
    private FragmentAdapter fragmentAdapter;
    private ArrayList<String> listCateSub = null; // Tab栏名称List
    private ArrayList<Fragment> listFragment = null; // 对应每个fragment的List

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        // initData comes first so fragmentAdapter exists when initView attaches it.
        initData();
        initView();
    }

    private void initView() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs_collection);
        vp_collection = (MyViewPager) findViewById(R.id.vp_collection);
        // Converts 0 dp to pixels, which is 0 on every screen, so pages sit with no gap.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources()
                .getDisplayMetrics());
        vp_collection.setPageMargin(pageMargin);
        tabs.setDividerColor(Color.TRANSPARENT);
        tabs.setIndicatorColor(getResources().getColor(R.color.main_red_btn));
        tabs.setTextCheckColor(getResources().getColor(R.color.main_red_btn));
        tabs.setUnderlineColor(getResources().getColor(R.color.main_tab_text_division));
        tabs.setTextColor(0xFF646160);
        tabs.setIndicatorHeight(4);
        tabs.setUnderlineHeight(-1);
        tabs.setLineSpace(120);
        // Scroll offset is a third of the screen width, e.g. 360 px on a 1080 px wide screen.
        tabs.setScrollOffset(getResources().getDisplayMetrics().widthPixels / 3);
        // All three callbacks are empty, so page changes do no extra work in this activity.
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
        // The adapter is set before the strip is bound, so the strip links to a pager that already
        // has its pages.
        vp_collection.setAdapter(fragmentAdapter);
        tabs.setViewPager(vp_collection);
        vp_collection.setCurrentItem(0);
    }

    private void initData() {
        listCateSub = new ArrayList<>();
        // Title index i matches fragment index i, whose listtype is i + 1; adding or reordering a
        // tab means changing both lists together.
        listCateSub.add(getString(R.string.mall_name) + "商品");
        listCateSub.add(getString(R.string.mall_name) + "店铺");
        listCateSub.add(getString(R.string.store_name));
        listFragment = new ArrayList<>();

        CollectionListFragment collectionListFragment1 = new CollectionListFragment();
        Bundle bb = new Bundle();
        // Each fragment reads "listtype" from its arguments to choose which list to load.
        bb.putInt("listtype", 1);
        collectionListFragment1.setArguments(bb);
        listFragment.add(collectionListFragment1);

        CollectionListFragment collectionListFragment2 = new CollectionListFragment();
        Bundle cc = new Bundle();
        cc.putInt("listtype", 2);
        collectionListFragment2.setArguments(cc);
        listFragment.add(collectionListFragment2);

        CollectionListFragment collectionListFragment3 = new CollectionListFragment();
        Bundle dd = new Bundle();
        dd.putInt("listtype", 3);
        collectionListFragment3.setArguments(dd);
        listFragment.add(collectionListFragment3);
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), listFragment, listCateSub);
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
        // Analytics page end and pause here pair with the page start and resume in onResume.
        MobclickAgent.onPageEnd("我的收藏"); //统计页面
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("我的收藏"); //统计页面
        MobclickAgent.onResume(this);
    }
}
