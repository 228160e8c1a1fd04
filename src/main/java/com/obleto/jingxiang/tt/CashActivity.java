/*
 * Shows one of three balances for the signed-in user, chosen by the integer "type" extra: 1 for
 * cash, 2 for consumption money and 3 for points. onCreate only relabels the screen and shows or
 * hides the recharge, cash-out, cash-out history and company-amount views for that type. It loads
 * no numbers itself. onResume calls requestData, which sends the same type to the
 * "user.amount.cash" endpoint and writes the five returned amounts into the views. onClick routes
 * each tapped view to its screen and forwards the type to the transaction-record and recharge
 * screens.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.UserModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.PreferencesUtils;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.value.ConstsObject;
import com.obleto.jingxiang.widget.DefaultDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CashActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_chongzhi, tv_tixian, tv_all_money, tv_money_info;
	private TextView company_amount_tv, company_amount_tv2;
	private LinearLayout company_amount_layout;

	private TextView tv_today_cash, tv_tomonth_cash, tv_all_cash;
	private TextView tv_sub_detail1, tv_sub_detail2, tv_sub_detail3, tv_tixian_detail;
	private Context context;
	/**
	 * Balance kind read once in onCreate. It picks the label set, is sent as the "type" request
	 * parameter and is forwarded by the detail and recharge clicks.
	 */
	private int type;

	/**
	 * Field shared by the company-amount and company-info clicks. The detail case declares its own
	 * local of the same name instead.
	 */
	private Intent intent = null;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cash);
		context = this;

		// A missing extra falls back to 1, the cash view. Any value outside 1 to 3 reaches the
		// default case, which keeps whatever texts and visibilities the layout declares.
		type = getIntent().getIntExtra("type", 1);
		findViewById(R.id.tv_back).setOnClickListener(this);
		findViewById(R.id.tv_detail).setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_all_money = (TextView) findViewById(R.id.tv_all_money);
		tv_money_info = (TextView) findViewById(R.id.tv_money_info);
		company_amount_tv = (TextView) findViewById(R.id.company_amount_tv);
		company_amount_tv2 = (TextView) findViewById(R.id.company_amount_tv2);
		// Underlines the second company-amount text by setting its Paint flags rather than by
		// styling the string.
		company_amount_tv2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		findViewById(R.id.company_amount_ic).setOnClickListener(this);
		company_amount_layout = (LinearLayout) findViewById(R.id.company_amount_layout);
		tv_today_cash = (TextView) findViewById(R.id.tv_today_cash);
		tv_tomonth_cash = (TextView) findViewById(R.id.tv_tomonth_cash);
		tv_all_cash = (TextView) findViewById(R.id.tv_all_cash);
		tv_sub_detail1 = (TextView) findViewById(R.id.tv_sub_detail1);
		tv_sub_detail2 = (TextView) findViewById(R.id.tv_sub_detail2);
		tv_sub_detail3 = (TextView) findViewById(R.id.tv_sub_detail3);
		// 充值
		tv_chongzhi = (TextView) findViewById(R.id.tv_chongzhi);
		tv_chongzhi.setOnClickListener(this);
		// 提现
		tv_tixian = (TextView) findViewById(R.id.tv_tixian);
		tv_tixian.setOnClickListener(this);
		// 提现记录
		tv_tixian_detail = (TextView) findViewById(R.id.tv_tixian_detail);
		tv_tixian_detail.setOnClickListener(this);
		switch (type) {
		case 1:
			tv_title.setText("现金余额");
			tv_money_info.setText("现金余额");
			tv_sub_detail1.setText("昨日现金");
			tv_sub_detail2.setText("本月现金");
			tv_sub_detail3.setText("累计现金");
			tv_chongzhi.setVisibility(View.VISIBLE);
			tv_tixian.setVisibility(View.VISIBLE);
			tv_tixian_detail.setVisibility(View.VISIBLE);
			// The company-amount row, and the click listeners on its two texts, are only active
			// for company users in cash mode. Every other branch hides the row and sets both
			// listeners to null.
			if (UserInfo.getInstance().isCom()) {
				company_amount_layout.setVisibility(View.VISIBLE);
				company_amount_tv.setOnClickListener(this);
				company_amount_tv2.setOnClickListener(this);
			} else {
				company_amount_layout.setVisibility(View.GONE);
				company_amount_tv.setOnClickListener(null);
				company_amount_tv2.setOnClickListener(null);
			}
			break;
		case 2:
			tv_title.setText("消费金");
			tv_money_info.setText("当前消费金余额");
			tv_sub_detail1.setText("昨日消费金");
			tv_sub_detail2.setText("本月消费金");
			tv_sub_detail3.setText("累计消费金");
			// Consumption money is view-only: the recharge, cash-out and cash-out history buttons
			// are all hidden.
			tv_chongzhi.setVisibility(View.GONE);
			tv_tixian.setVisibility(View.GONE);
			tv_tixian_detail.setVisibility(View.GONE);
			company_amount_layout.setVisibility(View.GONE);
			company_amount_tv.setOnClickListener(null);
			company_amount_tv2.setOnClickListener(null);
			break;
		case 3:
			tv_title.setText("积分");
			tv_money_info.setText("当前积分余额");
			tv_sub_detail1.setText("昨日所得积分");
			tv_sub_detail2.setText("本月所得积分");
			tv_sub_detail3.setText("累计所得积分");
			// Points keep only the recharge button. Cash-out and its history are hidden.
			tv_chongzhi.setVisibility(View.VISIBLE);
			tv_tixian.setVisibility(View.GONE);
			tv_tixian_detail.setVisibility(View.GONE);
			company_amount_layout.setVisibility(View.GONE);
			company_amount_tv.setOnClickListener(null);
			company_amount_tv2.setOnClickListener(null);
			break;
		default:
			break;
		}
	}

	/**
	 * 请求网络
	 */
	public void requestData() {
		// The same type decides which balance the server returns, so the labels chosen in onCreate
		// match the figures written here.
		Map<String, String> params = new HashMap<String, String>();
		params.put("mtoken", UserInfo.getInstance().getMtoken());
		params.put("type", type + "");
		AsyncHttpUtil.get(context, "user.amount.cash", params,
				new JsonGeted() {

					@Override
					public void jsonGeted(String json) {
						try {
							JSONObject object = new JSONObject(json);
							JSONObject _object = object.getJSONObject("data");

							// All five fields are read before any view is written. If one key is
							// missing, JSONException is thrown before any text changes and the
							// previous figures stay on screen.
							String amount = _object.getString("amount");
							String comAmount = _object.getString("comamount");
							String yesAmount = _object.getString("yesamount");
							String monthAmount = _object.getString("monthamount");
							String totalAmount = _object.getString("totalamount");

							tv_all_money.setText(amount);
							// The company amount is written for every type, even when its row is
							// hidden.
							company_amount_tv.setText(comAmount);
							tv_today_cash.setText(yesAmount);
							tv_tomonth_cash.setText(monthAmount);
							tv_all_cash.setText(totalAmount);

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void requestFinish() {
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.company_amount_tv:
		case R.id.company_amount_tv2:
			// Both company-amount texts open the account record screen with a fixed type of 2,
			// whatever this screen's own type is.
			intent = new Intent(context, AccountRecordActivity.class).putExtra("type", 2);
			startActivity(intent);
			break;
		case R.id.tv_detail:
			// 交易记录
			Intent intent = new Intent(context, TurnoverRecordActivity.class);
			intent.putExtra("type", type);
			startActivity(intent);
			break;
		case R.id.tv_chongzhi:
			// 充值
			Intent intent_chongzhi = new Intent(context, RechargeActivity.class);
			intent_chongzhi.putExtra("type", type);
			startActivity(intent_chongzhi);
			break;
		case R.id.tv_tixian:
			UserModel model = PreferencesUtils.getUserModel(context);
			// A stored model with isnameauth "0" gets the verification dialog and one with "2"
			// gets the pending toast. Any other value, or no stored model at all, goes straight to
			// the cash-out screen.
			if (model != null
					&& model.getData().getUserinfo().getIsnameauth().equals("0")) {
				// 未开通实名认证
				DefaultDialog authDialog = DefaultDialog.getInstance(context,
						false, "请完成实名认证", new DefaultDialog.Click() {

							@Override
							public void ok() {
								// Confirming the dialog opens the real-name verification screen.
								// Cancelling only closes it.
								Intent jump = new Intent().setClass(context,
										AuthNameActivity.class);
								startActivity(jump);

							}

							@Override
							public void cancel() {
							}
						});
				authDialog.show();
			} else if (model != null
					&& model.getData().getUserinfo().getIsnameauth()
							.equals("2")) {
				// 实名认证审核中
				ToastUtils.show(context, "实名认证审核中");
			} else {
				// 提现
				startActivity(new Intent(context, GetCashActivity.class));
			}

			break;
		case R.id.tv_tixian_detail:
			// 提现记录
			startActivity(new Intent(context, GetCashListActivity.class));
			break;

		case R.id.company_amount_ic:
			// The company-info page is loaded in the web view from ConstsObject.web_url plus a
			// fixed path, with a fixed title.
			this.intent = new Intent(context, WebViewActivity.class);
			this.intent.putExtra("url", ConstsObject.web_url
					+ "introduction/Index/BusAccountIntro");
			this.intent.putExtra("title", "企业帐户介绍");
			startActivity(this.intent);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page name must match the one passed to onPageStart in onResume so the analytics
		// start and end events pair up.
		MobclickAgent.onPageEnd("我的现金和积分");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的现金和积分");
		MobclickAgent.onResume(this);
		// Because this runs on every resume, the balances are fetched again after returning from
		// any screen that onClick opens.
		requestData();
	}
}
