/*
 * Lets the user pick one of two after-sale options for an order item and passes the order details
 * on to ProductOrderRefundActivity. initView reads the order number, product, SKU, quantity, money
 * and bull values from the extras. Both choices forward them unchanged under the same keys. The
 * choices differ only in the value written to the static ConstsObject.REFUND_ID before the next
 * screen starts.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.value.ConstsObject;

/**
 * 订单申请售后服务
 */
public class OrderSelectServiceActivity extends BaseActivity implements View.OnClickListener {
	private String orderNo;
	private String productId;
	private String skuId = "0";
	private int productNum;
	private double money;
	private double bull;
	private Intent intent;
	/**
	 * Only a value of 2 is forwarded; with the default 1 the next screen gets no "type" extra at
	 * all.
	 */
	private int type = 1;

	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_select_service);
		type = getIntent().getIntExtra("type", 1);
		context = this;
		initView();
	}

	private void initView() {
		// A single Intent serves either choice. Each path finishes this activity right after
		// starting it, so it is filled only once.
		intent = new Intent();
		findViewById(R.id.tv_back).setOnClickListener(this);
		findViewById(R.id.refund_layout).setOnClickListener(this);
		findViewById(R.id.refund_money_layout).setOnClickListener(this);
		orderNo = getIntent().getStringExtra("orderno");
		productId = getIntent().getStringExtra("productid");
		skuId = getIntent().getStringExtra("skuid");
		// Quantity defaults to 1 and both amounts to 0.0 when their extras are missing.
		productNum = getIntent().getIntExtra("productNum", 1);
		money = getIntent().getDoubleExtra("money", 0.0);
		bull = getIntent().getDoubleExtra("bull", 0.0);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_back:
				finish();
				break;
			case R.id.refund_layout:
				if (type == 2) {
					intent.putExtra("type", 2);
				}
				intent.setClass(context, ProductOrderRefundActivity.class);
				intent.putExtra("orderno", orderNo);
				intent.putExtra("productid", productId);
				intent.putExtra("skuid", skuId);
				intent.putExtra("productNum", productNum);
				intent.putExtra("money", money);
				intent.putExtra("bull", bull);
				// REFUND_ID is static and is set before startActivity so the value is in place
				// when the next screen starts. It is "2" for this option and "1" for the
				// money-only option.
				ConstsObject.REFUND_ID = "2";
				startActivity(intent);
				// Finishing here means pressing back on the refund screen skips this chooser.
				finish();
				break;
			case R.id.refund_money_layout:
				if (type == 2) {
					intent.putExtra("type", 2);
				}
				intent.setClass(context, ProductOrderRefundActivity.class);
				intent.putExtra("orderno", orderNo);
				intent.putExtra("productid", productId);
				intent.putExtra("skuid", skuId);
				intent.putExtra("productNum", productNum);
				intent.putExtra("money", money);
				intent.putExtra("bull", bull);
				ConstsObject.REFUND_ID = "1";
				startActivity(intent);
				finish();
				break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page start and end calls pair up per visit and must use the same page name string.
		MobclickAgent.onPageEnd("退款服务选择");
		MobclickAgent.onPause(OrderSelectServiceActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("退款服务选择");
		MobclickAgent.onResume(OrderSelectServiceActivity.this);
	}
}
