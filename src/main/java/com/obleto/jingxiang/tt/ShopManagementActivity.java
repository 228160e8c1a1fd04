/*
 * A merchant management menu that shows the settled and pending amounts passed in as the
 * "bus_cash" and "futbus_cash" intent extras, and routes taps to other screens. The two amount
 * rows open TransactionRecordActivity with "type" set to "receive" or "wait". The order,
 * after-sale and comment rows each open their own screen, and the address row copies the stored
 * user's business URL to the clipboard.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.util.PreferencesUtils;
import com.obleto.jingxiang.util.ToastUtils;

public class ShopManagementActivity extends BaseActivity implements View.OnClickListener {

	private Context context;
	/**
	 * Reused by the two transaction cases, which each replace it before starting the activity.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_management);
		context = this;
		initView();
	}

	private void initView() {

		// Both amounts are shown as received strings with no formatting; a missing extra gives
		// null.
		String bus_cash = getIntent().getStringExtra("bus_cash");
		String futbus_cash = getIntent().getStringExtra("futbus_cash");
		TextView wait_transaction_tv = (TextView) findViewById(R.id.wait_transaction_tv);
		TextView transaction_tv = (TextView) findViewById(R.id.transaction_tv);
		wait_transaction_tv.setText(futbus_cash);
		transaction_tv.setText(bus_cash);

		findViewById(R.id.tv_back).setOnClickListener(this);
		findViewById(R.id.wait_transaction_layout).setOnClickListener(this);
		findViewById(R.id.transaction_layout).setOnClickListener(this);
		findViewById(R.id.rl_order_manager).setOnClickListener(this);
		findViewById(R.id.rl_after_sale).setOnClickListener(this); //售后订单
		findViewById(R.id.rl_rating_manager).setOnClickListener(this);
		find(R.id.staff_address_layout).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.staff_address_layout:// 复制管理地址
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// Appending "" turns a null business URL into the text "null" instead of passing null
			// to setText.
			clipboard.setText(PreferencesUtils.getUserModel(context).getData().getBusinessUrl() + "");
			ToastUtils.show(context, "复制后台地址成功！");
			break;
		case R.id.wait_transaction_layout:// 待结算
			intent = new Intent(context, TransactionRecordActivity.class);
			intent.putExtra("type", "wait");
			startActivity(intent);
			break;
		case R.id.transaction_layout: //已结算
			intent = new Intent(context, TransactionRecordActivity.class);
			// "receive" opens the settled records and "wait" the pending ones;
			// TransactionRecordActivity tells the two apart by this extra.
			intent.putExtra("type", "receive");
			startActivity(intent);
			break;
		case R.id.tv_back:
			finish();
			break;
		case R.id.rl_order_manager://订单管理
			startActivity(new Intent(context, BusinessOrderActivity.class));
			break;

		case R.id.rl_after_sale://售后订单
			startActivity(new Intent(context, AfterSaleOrderActivity.class));
			break;

		case R.id.rl_rating_manager: //评论管理
			startActivity(new Intent(context, CommentManagerActivity.class));
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("商家管理");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("商家管理");
		MobclickAgent.onResume(this);
	}
}
