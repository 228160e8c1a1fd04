/*
 * Menu screen that shows a direct/total count passed in by the caller and routes taps on its rows
 * to other screens. `initView` wires every row to the single `onClick`, which switches on the view
 * id. Three rows open the same share-income screen and differ only in the "re_role" extra they
 * send: the current user's role, or the fixed values "4" or "5".
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.instance.UserInfo;

/**
 * 牛人/分销商管理
 */
public class BullManagementActivity extends BaseActivity implements View.OnClickListener{

	private Context context;
	/**
	 * Reused by each `onClick` branch that needs extras. A fresh `Intent` is built on every tap,
	 * so no extras carry over between launches.
	 */
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bull_management);
		this.context = BullManagementActivity.this;
		initView();
	}
	private void initView(){
		findViewById(R.id.tv_back).setOnClickListener(this);
		findViewById(R.id.rl_share_shop).setOnClickListener(this);//我的分享店
		findViewById(R.id.rl_share_store).setOnClickListener(this);
		findViewById(R.id.rl_partner_management).setOnClickListener(this);//合伙人管理

		String direct = getIntent().getStringExtra("direct");
		String total = getIntent().getStringExtra("total");
		TextView mTitle= (TextView) findViewById(R.id.tv_title);
		TextView manage_count_tv= (TextView) findViewById(R.id.manage_count_tv);
		// If either extra is missing, string concatenation shows it as "null", for example
		// "null/null".
		manage_count_tv.setText(direct+"/"+total);
		TextView partner_manage_tv= (TextView) findViewById(R.id.partner_manage_tv);
		TextView share_partner_tv= (TextView) findViewById(R.id.share_partner_tv);
		Drawable drawable= getResources().getDrawable(R.drawable.ic_recommend_tarento);

		findViewById(R.id.rl_share_manage).setOnClickListener(this);//我的分享管理
		findViewById(R.id.rl_bull_group).setOnClickListener(this);//牛人社群
		findViewById(R.id.rl_shop_management).setOnClickListener(this);//分享商管理
		findViewById(R.id.rl_store_management).setOnClickListener(this);//店铺管理
		LinearLayout ll_partner_management= (LinearLayout) findViewById(R.id.ll_partner_management);//合伙人管理
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tv_back:
				finish();
				break;
			case R.id.rl_bull_group://牛人社群
				startActivity(new Intent(context,NiurenGroupActivity.class));
				break;
			case R.id.rl_share_manage://我的分享管理
				intent = new Intent(context,ShareIncomeActivity.class);
				// This row forwards the logged-in user's role. The two rows below send fixed roles
				// to the same screen.
				intent.putExtra("re_role",UserInfo.getInstance().getRole());
				startActivity(intent);
				break;
			case R.id.rl_partner_management://合伙人管理
				intent = new Intent(context,RecommendManOrMakerActivity.class);
				// This screen reads its role under a different key, "recom_role", than the
				// share-income screen's "re_role".
				intent.putExtra("recom_role",UserInfo.getInstance().getRole());
				startActivity(intent);
				break;
			case R.id.rl_shop_management://分享商管理
				intent = new Intent(context,ShareIncomeActivity.class);
				intent.putExtra("re_role","4");
				startActivity(intent);
				break;
			case R.id.rl_store_management://店铺管理
				intent = new Intent(context,ShareIncomeActivity.class);
				intent.putExtra("re_role","5");
				startActivity(intent);
				break;
			case R.id.rl_share_shop://分享店
				startActivity(new Intent(context,ShareShopActivity.class));
				break;
			case R.id.rl_share_store:
				startActivity(new Intent(context,ShareStoreActivity.class));
				break;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The name matches the one in `onResume` so the analytics start and end calls pair up.
		MobclickAgent.onPageEnd("牛人/分销商管理");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("牛人/分销商管理");
		MobclickAgent.onResume(this);
	}
}
