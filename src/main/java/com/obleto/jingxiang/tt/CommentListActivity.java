/*
 * Hosts a two-tab pager of comment lists, products first and physical shops second, each a
 * CommentListFragment told its kind by the "listtype" argument (1 or 2). initData builds the
 * fragments, the tab titles and the adapter. initView then attaches that adapter to the pager and
 * tab strip, and selects the tab given by the "currentIndex" extra, which defaults to 0.
 */
package com.obleto.jingxiang.tt;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.fragment.CommentListFragment;
import com.obleto.jingxiang.widget.FragmentAdapter;
import com.obleto.jingxiang.widget.MyViewPager;
import com.obleto.jingxiang.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

public class CommentListActivity extends BaseActivity implements View.OnClickListener {

	private FragmentAdapter fragmentAdapter;
	private PagerSlidingTabStrip tabs;
	private ArrayList<String> listCateSub = null;
	private ArrayList<Fragment> listFragment = null;
	/**
	 * Tab index from the intent: 0 shows listtype 1 and 1 shows listtype 2.
	 */
	private int currentIndex;

	private MyViewPager vp_turnover;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);

		initData();
		initView();
	}

	private void initData() {
		currentIndex = getIntent().getIntExtra("currentIndex", 0);
		listCateSub = new ArrayList<>();
		listCateSub.add("商品");
		listCateSub.add("实体店");

		listFragment = new ArrayList<>();

		CommentListFragment productFragment = new CommentListFragment();
		Bundle product_bundle = new Bundle();
		product_bundle.putInt("listtype", 1);
		productFragment.setArguments(product_bundle);
		listFragment.add(productFragment);

		CommentListFragment shopFragment = new CommentListFragment();
		Bundle shop_bundle = new Bundle();
		shop_bundle.putInt("listtype", 2);
		shopFragment.setArguments(shop_bundle);
		listFragment.add(shopFragment);

		// Titles and fragments are paired by index, so both lists must keep the same order and
		// length.
		fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), listFragment, listCateSub);
	}

	private void initView() {
		findViewById(R.id.tv_back).setOnClickListener(this);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs_comment);
		vp_turnover = (MyViewPager) findViewById(R.id.vp_comment);
		// 0 dp converts to 0 px, so pages have no gap between them.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
		vp_turnover.setPageMargin(pageMargin);
		tabs.setDividerColor(0x00000000);
		tabs.setIndicatorColor(getResources().getColor(R.color.main_red_btn));
		tabs.setTextCheckColor(getResources().getColor(R.color.main_red_btn));
		tabs.setUnderlineColor(getResources().getColor(R.color.main_tab_text_division));
		tabs.setTextColor(0xff646160);
		tabs.setIndicatorHeight(4);
		tabs.setUnderlineHeight(2);
		tabs.setLineSpace(120);
		tabs.setScrollOffset(getResources().getDisplayMetrics().widthPixels / 2);
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

			}
		});
		vp_turnover.setAdapter(fragmentAdapter);
		tabs.setViewPager(vp_turnover);
		// select the requested tab once the pager has been laid out
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// false switches to the tab without the slide animation.
				vp_turnover.setCurrentItem(currentIndex, false);
			}
		}, 300);

	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		switch (vId) {
		case R.id.tv_back:
			finish();
			break;

		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onResume so the analytics session is paused and resumed with the screen.
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
