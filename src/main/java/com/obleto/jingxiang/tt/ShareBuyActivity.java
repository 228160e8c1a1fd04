/*
 * Sales screen with three tabs, total, completed and uncompleted, each backed by a
 * ShareBuyFragment whose "type" argument is 0, 1 or 2. initView styles the tab strip and the three
 * amount labels, and adds a page listener that turns the label matching the selected page red.
 * initData then builds the fragments, titles and adapter and binds the pager. It must run second,
 * because it uses tabs and vp_turnover, which initView assigns. setAmount is public and fills the
 * three labels from strings.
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
import com.obleto.jingxiang.fragment.ShareBuyFragment;
import com.obleto.jingxiang.widget.FragmentAdapter;
import com.obleto.jingxiang.widget.MyViewPager;
import com.obleto.jingxiang.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

public class ShareBuyActivity extends BaseActivity implements View.OnClickListener {
    private PagerSlidingTabStrip tabs;
    private MyViewPager vp_turnover;
    private ArrayList<String> listCateSub = null;
    private ArrayList<Fragment> listFragment = null;
    private FragmentAdapter fragmentAdapter;
    private ShareBuyFragment shareBuyFragment1,shareBuyFragment2,shareBuyFragment3; //分享购买
    private Context context;
    private TextView sale_total_tv,complete_sale_tv,uncomplete_sale_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_buy);
        context = this;
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        sale_total_tv = (TextView) findViewById(R.id.sale_total_tv);
        complete_sale_tv = (TextView) findViewById(R.id.complete_sale_tv);
        uncomplete_sale_tv = (TextView) findViewById(R.id.uncomplete_sale_tv);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs_share_buy);
        vp_turnover = (MyViewPager) findViewById(R.id.vp_share_buy);
        // Zero dp converts to zero pixels, so the pages sit with no gap between them.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
        vp_turnover.setPageMargin(pageMargin);
        // Alpha 00 makes the divider fully transparent.
        tabs.setDividerColor(0x00000000);
        tabs.setIndicatorColor(getResources().getColor(R.color.main_red_btn));
        tabs.setTextCheckColor(getResources().getColor(R.color.main_red_btn));
        tabs.setUnderlineColor(getResources().getColor(R.color.main_tab_text_division));
        tabs.setTextColor(0xFF646160);
        tabs.setIndicatorHeight(4);
        tabs.setUnderlineHeight(-1);
        tabs.setLineSpace(120);
        // Scroll offset is a third of the screen width, e.g. 360 px on a 1080 px wide display.
        tabs.setScrollOffset(getResources().getDisplayMetrics().widthPixels / 3);
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions follow the order of listCateSub and the fragment types: 0 is the total
                // label, 1 completed and 2 uncompleted. The selected one turns main_red and the
                // other two main_tab_text_n.
                switch (position){
                    case 0:
                        sale_total_tv.setTextColor(getResources().getColor(R.color.main_red));
                        complete_sale_tv.setTextColor(getResources().getColor(R.color.main_tab_text_n));
                        uncomplete_sale_tv.setTextColor(getResources().getColor(R.color.main_tab_text_n));
                        break;
                    case 1:
                        sale_total_tv.setTextColor(getResources().getColor(R.color.main_tab_text_n));
                        complete_sale_tv.setTextColor(getResources().getColor(R.color.main_red));
                        uncomplete_sale_tv.setTextColor(getResources().getColor(R.color.main_tab_text_n));
                        break;
                    case 2:
                        sale_total_tv.setTextColor(getResources().getColor(R.color.main_tab_text_n));
                        complete_sale_tv.setTextColor(getResources().getColor(R.color.main_tab_text_n));
                        uncomplete_sale_tv.setTextColor(getResources().getColor(R.color.main_red));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initData(){
        listCateSub = new ArrayList<>();
        listCateSub.add("总销售额");
        listCateSub.add("已完成");
        listCateSub.add("未完成");
        listFragment = new ArrayList<>();
        // Each fragment's "type" equals its tab index, so fragment and title line up by position.
        shareBuyFragment1 = new ShareBuyFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("type",0);
        shareBuyFragment1.setArguments(bundle1);
        shareBuyFragment2 = new ShareBuyFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("type",1);
        shareBuyFragment2.setArguments(bundle2);
        shareBuyFragment3 = new ShareBuyFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putInt("type",2);
        shareBuyFragment3.setArguments(bundle3);

        listFragment.add(shareBuyFragment1);
        listFragment.add(shareBuyFragment2);
        listFragment.add(shareBuyFragment3);

        // Fragments and titles are passed as parallel lists, so both must keep the same order and
        // length of three.
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),listFragment,listCateSub);
        vp_turnover.setAdapter(fragmentAdapter);
        tabs.setViewPager(vp_turnover);
        // The pager opens on the first tab, the total.
        vp_turnover.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
        }
    }

    /**
     * A null argument leaves that label unchanged; others get a "¥" prefix, e.g. "120.5" becomes
     * "¥120.5".
     */
    public void setAmount(String saleTotal,String complete,String uncomplete) {
        if(saleTotal != null){
            sale_total_tv.setText("¥" + saleTotal);
        }
        if(complete != null){
            complete_sale_tv.setText("¥" + complete);
        }
        if(uncomplete != null){
            uncomplete_sale_tv.setText("¥" + uncomplete);
        }
    }

    /**
     * The page name "销售额" here must match onResume's so MobclickAgent pairs the start and end of
     * each visit.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("销售额");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("销售额");
        MobclickAgent.onResume(this);
    }
}
