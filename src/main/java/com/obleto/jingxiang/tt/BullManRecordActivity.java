/*
 * Shows two swipeable pages of the same record fragment under a styled tab strip. `initView` picks
 * the title and hides or shows the tabs based on the user's role, then styles the strip.
 * `initData` builds the two fragments, which differ only in the "listtype" argument, and binds
 * them with their titles to the pager. `initView` must run first, because `initData` uses the
 * `tabs` and pager fields it assigns. Analytics page timing is started in `onResume` and ended in
 * `onPause` under the same page name.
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
import com.obleto.jingxiang.fragment.BullManRecordFragment;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.widget.FragmentAdapter;
import com.obleto.jingxiang.widget.MyViewPager;
import com.obleto.jingxiang.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

/**
 * 牛人收益
 */
public class BullManRecordActivity extends BaseActivity implements View.OnClickListener{

	private Context context;
	private PagerSlidingTabStrip tabs;
	private MyViewPager vp_bull_man_record;
	private FragmentAdapter fragmentAdapter;
	/**
	 * Parallel to `listFragment`: the title at index i labels the fragment at index i, so both
	 * lists must keep the same order and length.
	 */
	private ArrayList<String> listCateSub=null;
	private ArrayList<Fragment> listFragment=null;
	private BullManRecordFragment bullManRecordFragment1,bullManRecordFragment2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bull_man_record);
		this.context = BullManRecordActivity.this;
		// `initData` binds the adapter to `tabs` and `vp_bull_man_record`, which are only assigned
		// in `initView`, so this order cannot be swapped.
		initView();
		initData();
	}
	private void initView(){
		findViewById(R.id.tv_back).setOnClickListener(this);
		TextView mTitle= (TextView) findViewById(R.id.tv_title);
		tabs=(PagerSlidingTabStrip)findViewById(R.id.tabs_bull_man_record);
		vp_bull_man_record=(MyViewPager)findViewById(R.id.vp_bull_man_record);
		// `equals` is called on the returned role, so a null role throws here. For roles "6" and
		// "7" the strip is hidden, but both pages are still added in `initData`.
		if(UserInfo.getInstance().getRole().equals("6") || UserInfo.getInstance().getRole().equals("7")){
			tabs.setVisibility(View.GONE);
			mTitle.setText("牛人社群");
		}else {
			tabs.setVisibility(View.VISIBLE);
			mTitle.setText("牛人收益");
		}

		// Converting 0 dip gives 0 px at any screen density, so the pages sit with no gap between
		// them.
		int pageMarginPx = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, getResources()
						.getDisplayMetrics());
		vp_bull_man_record.setPageMargin(pageMarginPx);
		tabs.setDividerColor(Color.TRANSPARENT);
		tabs.setIndicatorColor(getResources().getColor(
				R.color.main_red_btn));
		tabs.setTextCheckColor(getResources().getColor(
				R.color.main_red_btn));
		tabs.setUnderlineColor(getResources().getColor(
				R.color.main_tab_text_division));
		tabs.setTextColor(0xFF646160);
		tabs.setIndicatorHeight(4);

		tabs.setUnderlineHeight(-1);
		tabs.setLineSpace(120);
		// The scroll offset is a third of the screen width, for example 1080 px wide gives 360.
		tabs.setScrollOffset(
				getResources().getDisplayMetrics().widthPixels / 3);
		// All three callbacks are empty, so page changes trigger nothing on this screen.
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});
	}
	private void initData() {
		listCateSub=new ArrayList<String>();
		listCateSub.add("分享奖励收益");
		listCateSub.add("拓店奖励收益");

		listFragment = new ArrayList<Fragment>();
		//分享奖励
		bullManRecordFragment1 = new BullManRecordFragment();
		Bundle bundle1=new Bundle();
		// The fragment's type argument is the only thing that differs between the two pages: 1 for
		// the first and 2 for the second.
		bundle1.putInt("listtype",1);
		bullManRecordFragment1.setArguments(bundle1);
		//拓店奖励
		bullManRecordFragment2=new BullManRecordFragment();
		Bundle bundle2=new Bundle();
		bundle2.putInt("listtype",2);
		bullManRecordFragment2.setArguments(bundle2);
		listFragment.add(bullManRecordFragment1);
		listFragment.add(bullManRecordFragment2);

		fragmentAdapter=new FragmentAdapter(
				getSupportFragmentManager(),listFragment,
				listCateSub);
		vp_bull_man_record.setAdapter(fragmentAdapter);
		// The pager gets its adapter first, so the strip bound here already sees both titled
		// pages.
		tabs.setViewPager(vp_bull_man_record);
		vp_bull_man_record.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tv_back:
				finish();
				break;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// This name must match the one passed to `onPageStart` in `onResume` so the analytics
		// calls pair up.
		MobclickAgent.onPageEnd("牛人收益");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("牛人收益");
		MobclickAgent.onResume(this);
	}
}
