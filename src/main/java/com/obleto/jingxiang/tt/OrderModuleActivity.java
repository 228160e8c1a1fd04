/*
 * Shows the user's orders as five swipeable tabs, one ProductOrderFragment per status, and opens
 * on the tab index passed in the "status" extra. onCreate runs dataInit first, which builds the
 * titles, the fragments and the adapter. Only then does initView bind them to the pager and the
 * tab strip, so the adapter already exists when it is set. The visible tab is the one that gets
 * refreshed: its fragment's upData runs after a matching result, and its upAliPayResult runs on
 * every resume.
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
import com.obleto.jingxiang.fragment.ProductOrderFragment;
import com.obleto.jingxiang.widget.FragmentAdapter;
import com.obleto.jingxiang.widget.MyViewPager;
import com.obleto.jingxiang.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

/**
 * 我的订单
 */
public class OrderModuleActivity extends BaseActivity implements View.OnClickListener {
	private ArrayList<String> listCateSub = null;
	private ArrayList<Fragment> listFragment=null;
	private MyViewPager vp_myproductorder;
	private FragmentAdapter fragmentAdapter;
	private PagerSlidingTabStrip tabs;
	private String currentOrderNo;
	private Context context;
	/**
	 * Read from the "status" extra with a default of 0, so a missing extra opens the first tab.
	 * Values 0 to 4 select one of the five pages.
	 */
	private int status; //展示第几个标签

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_module);
		context=this;
		dataInit();
		initView();
	}

	private void dataInit() {
		status =getIntent().getIntExtra("status", 0);
		// Titles and fragments are matched by index, so both lists must keep the same length and
		// order. Title 0 pairs with fragment "1" and title 4 with fragment "5".
		listCateSub=new ArrayList<String>();
		listCateSub.add("全部");
		listCateSub.add("待付款");
		listCateSub.add("待发货");
		listCateSub.add("待收货");
		listCateSub.add("待评价");
		listFragment = new ArrayList<Fragment>();
		listFragment.add(new ProductOrderFragment("1"));
		listFragment.add(new ProductOrderFragment("2"));
		listFragment.add(new ProductOrderFragment("3"));
		listFragment.add(new ProductOrderFragment("4"));
		listFragment.add(new ProductOrderFragment("5"));
		fragmentAdapter=new FragmentAdapter(getSupportFragmentManager(),listFragment,listCateSub);
	}
	public void setCurrentPay(String orderNo) {
		currentOrderNo=orderNo;
	}

	public void initView() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.tv_sell_after).setOnClickListener(this);

		tabs=(PagerSlidingTabStrip)findViewById(R.id.tabs);
		vp_myproductorder=(MyViewPager)findViewById(R.id.vp_myproductorder);
		// Converting 0 dp gives 0 px at any screen density, so pages sit edge to edge.
		int pageMargin_W = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
		vp_myproductorder.setPageMargin(pageMargin_W);
		tabs.setDividerColor(Color.TRANSPARENT);
		tabs.setIndicatorColor(getResources().getColor(R.color.main_red_btn));
		tabs.setTextCheckColor(getResources().getColor(R.color.main_red_btn));
		tabs.setUnderlineColor(getResources().getColor(R.color.main_tab_text_division));
		tabs.setTextColor(-10198688);
		tabs.setIndicatorHeight(4);
		tabs.setUnderlineHeight(-1);
		tabs.setLineSpace(50);
		// The scroll offset is a third of the screen width; on a 1080 px wide screen that is 360
		// px.
		tabs.setScrollOffset(getResources().getDisplayMetrics().widthPixels / 3);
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
		// The adapter is set before the tab strip is attached and before the first page is chosen,
		// so both steps see all five pages.
		vp_myproductorder.setAdapter(fragmentAdapter);
		tabs.setViewPager(vp_myproductorder);
		vp_myproductorder.setCurrentItem(status);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Back only closes this screen.
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_sell_after:
				// After-sales opens ReturnGoodsListActivity on top of this one, which stays in the
				// back stack.
				Intent intent = new Intent(context, ReturnGoodsListActivity.class);
				startActivity(intent);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result that carries data and has result code 220 reloads anything. Only the
		// fragment of the currently visible tab is told to call upData.
		if (data != null) {
			// 如果是返回成功  更新页面
			if (resultCode == 220) {
				((ProductOrderFragment)listFragment.get(vp_myproductorder.getCurrentItem())).upData();
			}
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(OrderModuleActivity.this);
	}
	@Override
	protected void onResume() {
		// Runs on the first start and on every return to this screen. It calls upAliPayResult on
		// the visible tab's fragment, and the pager and fragment list always exist here because
		// onCreate set them up first.
		super.onResume();
		((ProductOrderFragment)listFragment.get(vp_myproductorder.getCurrentItem())).upAliPayResult();
		MobclickAgent.onResume(OrderModuleActivity.this);
	}
}
