/*
 * Shows the detail of one refund or return request and lets the user act on it. onCreate binds the
 * views and reads the order number, product id and SKU id from the launching intent. Every
 * onResume posts those ids to the refund-info endpoint, and the callback hands the nested
 * orderdetail JSON to setData, which fills the screen and sets the shared model, returnid, price
 * and returnMoney fields. Click handling depends on that state: the action buttons get listeners
 * only when the response marks their action enabled, and editing, cancelling and logistics
 * submission read the stored model or returnid. A successful logistics submission fetches the
 * detail again, while a successful cancel closes the screen.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.google.zxing.CaptureActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.ReturnDetailModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.LogUtils;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.widget.ChooseRetuanMoneyReasonPop;
import com.obleto.jingxiang.widget.CostomerStoreServerPop;
import com.obleto.jingxiang.widget.DefaultDialog;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退货退款详情
 */
public class ReturnDetailActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView tv_title;
	private Context context;
	private String orderNo;
	private String productId;
	/**
	 * The "0" default is overwritten in dataInit by whatever the skuid extra holds; the value is
	 * sent with every request.
	 */
	private String skuId="0";
	/**
	 * Shared by the click branches that start other screens; each branch assigns a new Intent
	 * before using it.
	 */
	private Intent intent;
	private TextView order_refund_status;
	private TextView order_refund_info;
	private LinearLayout order_refund_content;
	private TextView order_refund_content1;
	private TextView order_refund_content2;
	private TextView order_refund_content3;
	private LinearLayout fill_logistics_layout;
	private RelativeLayout logistics_layout;
	private RelativeLayout negotiate_layout;
	private ImageView iv_itemproimg;
	private TextView tv_itemproname;
	private TextView tv_itemprospec;
	private TextView tv_itempronum;
	private TextView tv_reason;
	private TextView tv_money;
	private TextView tv_time;
	private TextView tv_refund_no;
	private RelativeLayout merchant_service_layout;
	private RelativeLayout nnh_service_layout;
	private TextView tv_cancel;
	private TextView tv_change;
	private TextView tv_repeal;
	private TextView tv_submit_logistics;
	private TextView logistics_name_tv;
	private EditText logistics_num_et;
	/**
	 * Parsed refund detail, null until the first detail response reaches setData, which is why the
	 * contact and cancel paths check it first.
	 */
	ReturnDetailModel model;
	/**
	 * Two fixed decimals, e.g. 12.5 formats as "12.50" and 3 as "3.00".
	 */
	private DecimalFormat df = new DecimalFormat("0.00");
	/**
	 * Carrier chooser, created in setData only when isreturnexpress is "0" and filled with the
	 * express names from the response.
	 */
	private ChooseRetuanMoneyReasonPop crmrp;
	/**
	 * Copied from the model in setData and sent by submitLogistics to identify the request.
	 */
	private String returnid;
	private String logistics_name;
	private String logistics_num;
	private String[] express;
	private String msg;
	/**
	 * Built in setData; every branch there gives price the same text, and both are passed to the
	 * edit screen.
	 */
	private String returnMoney;
	private String price;
	/**
	 * One-character suffix picked from the return type in setData and used to build the title.
	 */
	private String return_x;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_return_detail);
		context = this;
		// Views are bound before anything else touches them; the detail itself is loaded in
		// onResume, which runs after onCreate.
		viewInit();
		dataInit();
	}

	private void viewInit() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		findViewById(R.id.tv_back).setOnClickListener(this);
		order_refund_status = (TextView) findViewById(R.id.order_refund_status);
		order_refund_info = (TextView) findViewById(R.id.order_refund_info);
		order_refund_content = (LinearLayout) findViewById(R.id.order_refund_content);
		order_refund_content1 = (TextView) findViewById(R.id.order_refund_content1);
		order_refund_content2 = (TextView) findViewById(R.id.order_refund_content2);
		order_refund_content3 = (TextView) findViewById(R.id.order_refund_content3);
		fill_logistics_layout = (LinearLayout) findViewById(R.id.fill_logistics_layout);
		findViewById(R.id.logistics_name_layout).setOnClickListener(this);
		logistics_name_tv = (TextView) findViewById(R.id.logistics_name_tv);
		logistics_num_et = (EditText) findViewById(R.id.logistics_num_et);
		findViewById(R.id.scan_iv).setOnClickListener(this);
		logistics_layout = (RelativeLayout) findViewById(R.id.logistics_layout);
		logistics_layout.setOnClickListener(this);
		negotiate_layout = (RelativeLayout) findViewById(R.id.negotiate_layout);
		negotiate_layout.setOnClickListener(this);
		iv_itemproimg = (ImageView) findViewById(R.id.iv_itemproimg);
		tv_itemproname = (TextView) findViewById(R.id.tv_itemproname);
		tv_itemprospec = (TextView) findViewById(R.id.tv_itemprospec);
		tv_itempronum = (TextView) findViewById(R.id.tv_itempronum);
		tv_reason = (TextView) findViewById(R.id.tv_reason);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_refund_no = (TextView) findViewById(R.id.tv_refund_no);
		nnh_service_layout = (RelativeLayout) findViewById(R.id.nnh_service_layout);
		nnh_service_layout.setOnClickListener(this);
		merchant_service_layout = (RelativeLayout) findViewById(R.id.merchant_service_layout);
		merchant_service_layout.setOnClickListener(this);
		tv_submit_logistics = (TextView) findViewById(R.id.tv_submit_logistics);
		tv_change = (TextView) findViewById(R.id.tv_change);
		tv_repeal = (TextView) findViewById(R.id.tv_repeal);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);

	}

	private void dataInit() {
		Intent intent = getIntent();
		// The three extras identify the order line and are reused unchanged by the detail, cancel
		// and navigation calls.
		orderNo = intent.getStringExtra("orderno");
		productId = intent.getStringExtra("productid");
		skuId = intent.getStringExtra("skuid");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:// 返回
			finish();
			break;
		case R.id.logistics_name_layout:// 物流名称选择
			// Shows the carrier list prepared in setData; the chosen name is stored in
			// logistics_name, which the submit branch checks.
			crmrp.showAtLocation(v, Gravity.CENTER, 0, 0);
			crmrp.setOnReason(new ChooseRetuanMoneyReasonPop.OnReason() {
				
				@Override
				public void getSelect(String reason) {
					logistics_name = reason;
					logistics_name_tv.setText(logistics_name);
				}
			});
			break;
		case R.id.scan_iv:// 扫一扫
			// Opens the scanner with request code 600, which onActivityResult matches to put the
			// scanned text into the tracking-number field.
			intent = new Intent(context,CaptureActivity.class);
			startActivityForResult(intent, 600);
			break;
		case R.id.negotiate_layout:// 协商历史
			intent = new Intent();
			intent.setClass(context, ProductConsultRefundActivity.class);
			intent.putExtra("orderno", orderNo);
			intent.putExtra("productid", productId);
			intent.putExtra("skuid", skuId);
			startActivity(intent);
			break;
		case R.id.logistics_layout:// 物流详情
			intent = new Intent(context,LogisticsDetailActivity.class);
			// Passes the thumbnail plus the express name and number from the loaded model to the
			// logistics screen.
			intent.putExtra("img_url", model.getOrderitem().getThumb());
			intent.putExtra("express_name", model.getReceipt_address().getExpress_name());
			intent.putExtra("express_no", model.getReceipt_address().getExpress_no());
			startActivity(intent);
			break;
		case R.id.merchant_service_layout:// 联系商家
			// Both contact branches do nothing until a response has filled model, since the phone
			// numbers come from it.
			if (model == null) {
				break;
			}
			CostomerStoreServerPop pop = new CostomerStoreServerPop(context);
			pop.setPhones(model.getPhone());
			pop.setAnimationStyle(R.style.AnimBottom);
			pop.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.nnh_service_layout:// 联系平台客服
			if (model == null) {
				break;
			}
			pop = new CostomerStoreServerPop(context);
			pop.setPhones(model.getCompany_phone());
			pop.setAnimationStyle(R.style.AnimBottom);
			pop.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.tv_submit_logistics:// 提交物流
			// Read from the field at submit time, so a scanned value edited afterwards is what
			// gets sent; carrier and number must both be non-empty before the request is posted.
			logistics_num = logistics_num_et.getText().toString();
			if (logistics_name==null||logistics_name.equals("")) {
				ToastUtils.show(context, "物流公司不能为空");
			} else if (logistics_num==null||logistics_num.equals("")) {
				ToastUtils.show(context, "物流单号不能为空");
			} else {
				submitLogistics();
			}
			break;
		case R.id.tv_change:// 修改
			// Order status "1" opens the refund-amount screen with the cached price and
			// returnMoney text; any other status opens the service-choice screen, which needs the
			// product count parsed to an int, so the count must be a plain integer string.
			if(model.getOrderstatus().equals("1")){
				intent = new Intent();
				intent.setClass(context, ProductRefundMoneyActivity.class);
				intent.putExtra("proImg", model.getOrderitem().getThumb());
				intent.putExtra("orderno", orderNo);
				intent.putExtra("productid", productId);
				intent.putExtra("proSpec", model.getOrderitem().getSkudetail());
				intent.putExtra("proName", model.getOrderitem().getProductname());
				intent.putExtra("skuid", skuId);
				intent.putExtra("proNum", model.getOrderitem().getProductnum());
				intent.putExtra("proPrice", price);
				intent.putExtra("money", returnMoney);
				startActivity(intent);
			}else{
                intent = new Intent();
				
                intent.setClass(context, OrderSelectServiceActivity.class);
				intent.putExtra("orderno", orderNo);
				intent.putExtra("productid", productId);
				intent.putExtra("skuid", skuId);
				intent.putExtra("productNum", Integer.parseInt(model.getOrderitem().getProductnum()));
				intent.putExtra("money", model.getReturnamount());
				intent.putExtra("bull", model.getReturnbull());

				startActivity(intent);
			}
			break;
		case R.id.tv_repeal:// 撤销申请
			// Both buttons go through the same confirm-and-cancel request; only the success toast
			// text differs.
			msg = "撤销申请成功！";
			cancelApplication(msg);
			break;
		case R.id.tv_cancel:// 取消退款
			msg = "取消退款成功！";
			cancelApplication(msg);
			break;
		default:
			break;
		}
	}

	/**
	 * 撤销申请
	 */
	private void cancelApplication(final String msg) {
		// Asks for confirmation first; only ok sends the request, and the cancel callback does
		// nothing.
		DefaultDialog.getInstance(context, false,
				context.getString(R.string.confirm_cancel_application),
				new DefaultDialog.Click() {
					@Override
					public void ok() {
						requestHttpCancelApplication(msg);
					}

					@Override
					public void cancel() {
					}
				}).show();
	}

	protected void requestHttpCancelApplication(final String msg) {
		// With no model the screen closes with a message instead of posting.
		if (model != null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("mtoken", UserInfo.getInstance().getMtoken() + "");
			params.put("orderno", orderNo);
			params.put("productid", productId);
			params.put("skuid", skuId);
			// The success callback ignores the response body: any reply delivered to jsonGeted
			// shows the toast and closes the screen.
			AsyncHttpUtil.post(context, 0, "order.refund.cancleapply",
					params, new JsonGeted() {
						@Override
						public void jsonGeted(String results) {
							ToastUtils.show(context, msg);
							finish();
						}
					});
		} else {
			finish();
			ToastUtils.show(context, "数据未初始化");
		}
	}

	/**
	 * 提交物流
	 */
	private void submitLogistics() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mtoken", UserInfo.getInstance().getMtoken() + "");
		// returnid comes from the last setData, so this relies on a detail response having
		// arrived.
		params.put("returnid", returnid);
		params.put("expressname", logistics_name);
		params.put("expressnumber", logistics_num);
		AsyncHttpUtil.post(context, 0, "order.refund.refundexpress", params,
				new JsonGeted() {
					@Override
					public void jsonGeted(String resultDesc) {
						// Reloads the detail after submission so the status text, buttons and
						// logistics rows match the new state.
						requestHttpGetDetail();
					}
				});
	}

	private void setData(String results) {
		// Replaces the whole model on each refresh; every later step in this method reads from it.
		model = (ReturnDetailModel) GsonUtils.fromJsonType(results,
				new TypeToken<ReturnDetailModel>() {
				}.getType());
		// Any return type other than "1" is shown as a goods return.
		if(model.getReturn_type().equals("1")){// 1退款
			return_x="款";
		}else{// 2退货
			return_x="货";
		}
		tv_title.setText("退"+return_x+"详情");// 标题
		order_refund_status.setText(model.getOrderstatusstr().getStatusstr());// 状态提示
		returnid = model.getReturnid();
		// An empty status info string hides the explanation row instead of showing a blank line.
		if(model.getOrderstatusstr().getStatusinfo().equals("")){
			order_refund_info.setVisibility(View.GONE);
		}else{
			order_refund_info.setVisibility(View.VISIBLE);
			order_refund_info.setText(model.getOrderstatusstr().getStatusinfo());// 详细说明
		}
		// Up to three content lines are shown; with none the block is hidden, and with more than
		// three the block is left as it was.
		switch (model.getOrderstatusstr().getContent().size()) {
		case 0:
			order_refund_content.setVisibility(View.GONE);
			break;
		case 1:
			order_refund_content.setVisibility(View.VISIBLE);
			order_refund_content1.setVisibility(View.VISIBLE);
			order_refund_content1.setText(model.getOrderstatusstr().getContent().get(0));
			break;
		case 2:
			order_refund_content.setVisibility(View.VISIBLE);
			order_refund_content1.setVisibility(View.VISIBLE);
			order_refund_content1.setText(model.getOrderstatusstr().getContent().get(0));
			order_refund_content2.setVisibility(View.VISIBLE);
			order_refund_content2.setText(model.getOrderstatusstr().getContent().get(1));
			break;
		case 3:
			order_refund_content.setVisibility(View.VISIBLE);
			order_refund_content1.setVisibility(View.VISIBLE);
			order_refund_content1.setText(model.getOrderstatusstr().getContent().get(0));
			order_refund_content2.setVisibility(View.VISIBLE);
			order_refund_content2.setText(model.getOrderstatusstr().getContent().get(1));
			order_refund_content3.setVisibility(View.VISIBLE);
			order_refund_content3.setText(model.getOrderstatusstr().getContent().get(2));
			break;
		default:
			break;
		}
		ImageLoader.getInstance().displayImage(model.getOrderitem().getThumb(), iv_itemproimg, ImageLoaderHelper.options_200_200);
		tv_itemproname.setText(model.getOrderitem().getProductname());
		tv_itemprospec.setText(model.getOrderitem().getSkudetail());
		// Quantity is shown with an "X" prefix, e.g. "X2".
		tv_itempronum.setText("X"+model.getOrderitem().getProductnum());
		tv_reason.setText(model.getReturnreason());
		
		//金额合计
		if(model.getReturnamount() + model.getFreight()>0&&model.getReturnbull()>0&&model.getReturndeductemall()>0){
			String money1 = df.format(model.getReturnamount()
				 	* Integer
					.parseInt(model.getOrderitem().getProductnum()) + model.getFreight());
			String bull = df.format(model.getReturnbull()
					* Integer
					.parseInt(model.getOrderitem().getProductnum()));
			returnMoney = "¥"+money1+"+"+bull+model.getProductunit()
					+"+"+df.format(model.getReturndeductemall()
							* Integer
							.parseInt(model.getOrderitem().getProductnum())) + model.getGoldscore();

			String money2 = df.format(model.getReturnamount()
				 	* Integer
					.parseInt(model.getOrderitem().getProductnum()) + model.getFreight());
			String bull2 = df.format(model.getReturnbull()
					* Integer
					.parseInt(model.getOrderitem().getProductnum()));
			price = "¥"+money2+"+"+bull2+model.getProductunit()
					+"+"+df.format(model.getReturndeductemall()
							* Integer
							.parseInt(model.getOrderitem().getProductnum())) + model.getGoldscore();
		}else if(model.getReturnamount() + model.getFreight()>0&&model.getReturnbull()>0&&model.getReturndeductemall()==0){
			String money1 = df.format(model.getReturnamount()
					* Integer
					.parseInt(model.getOrderitem().getProductnum()) + model.getFreight());
			String bull = df.format(model.getReturnbull()
					* Integer
					.parseInt(model.getOrderitem().getProductnum()));
			returnMoney = "¥"+money1+"+"+bull+model.getProductunit();
			
			String money2 = df.format(model.getReturnamount()
				 	* Integer
					.parseInt(model.getOrderitem().getProductnum()) + model.getFreight());
			String bull2 = df.format(model.getReturnbull()
					* Integer
					.parseInt(model.getOrderitem().getProductnum()));
			price = "¥"+money2+"+"+bull2+model.getProductunit();
		}else if(model.getReturnamount() + model.getFreight()==0&&model.getReturnbull()>0&&model.getReturndeductemall()>0){
			String bull = df.format(model.getReturnbull()
					* Integer
					.parseInt(model.getOrderitem().getProductnum()));
			returnMoney = bull+model.getProductunit()
					+"+"+df.format(model.getReturndeductemall()
							* Integer
							.parseInt(model.getOrderitem().getProductnum())) + model.getGoldscore();
			
			String bull2 = df.format(model.getReturnbull()
					* Integer
					.parseInt(model.getOrderitem().getProductnum()));
			price = bull2+model.getProductunit()
					+"+"+df.format(model.getReturndeductemall()
							* Integer
							.parseInt(model.getOrderitem().getProductnum())) + model.getGoldscore();
		}else if(model.getReturnamount() + model.getFreight()==0&&model.getReturnbull()==0&&model.getReturndeductemall()>0){
			returnMoney = df.format(model.getReturndeductemall()
					* Integer
					.parseInt(model.getOrderitem().getProductnum())) + model.getGoldscore();
			
			price = df.format(model.getReturndeductemall()
					* Integer
					.parseInt(model.getOrderitem().getProductnum())) + model.getGoldscore();
		}else if(model.getReturnamount() + model.getFreight()>0&&model.getReturnbull()==0&&model.getReturndeductemall()>0){
			String money1 = df.format(model.getReturnamount()
					* Integer
					.parseInt(model.getOrderitem().getProductnum()) + model.getFreight());
			returnMoney = "¥"+money1+"+"+df.format(model.getReturndeductemall()
					* Integer
					.parseInt(model.getOrderitem().getProductnum())) + model.getGoldscore();
			
			String money2 = df.format(model.getReturnamount()
					* Integer
					.parseInt(model.getOrderitem().getProductnum()) + model.getFreight());
			price = "¥"+money2+"+"+df.format(model.getReturndeductemall()
					* Integer
					.parseInt(model.getOrderitem().getProductnum())) + model.getGoldscore();
		}else if(model.getReturnamount() + model.getFreight()==0&&model.getReturnbull()>0&&model.getReturndeductemall()==0){
			String bull = df.format(model.getReturnbull()
					* Integer
					.parseInt(model.getOrderitem().getProductnum()));
			returnMoney = bull+model.getProductunit();
			
			price = bull+model.getProductunit();
		}else{
            String money = df.format(model.getReturnamount()
				 	* Integer
					.parseInt(model.getOrderitem().getProductnum()) + model.getFreight());
			returnMoney = "¥"+money;
			
			price = "¥"+money;
		}
		tv_money.setText(returnMoney);
		tv_time.setText(model.getStarttime());
		tv_refund_no.setText(model.getReturnno());
		// Both maps are keyed by action type; if the list repeats a type, the later entry wins.
		Map<String, String> mapName = new HashMap<String, String>();
		Map<String, String> mapAct = new HashMap<String, String>();
		for (int i = 0; i < model.getOrderact().size(); i++) {
			mapName.put(model.getOrderact().get(i).getActtype(), model
					.getOrderact().get(i).getActname());
			mapAct.put(model.getOrderact().get(i).getActtype(), model
					.getOrderact().get(i).getAct());
		}
		// 取消退款
		if (mapName.get("12") == null) {
			tv_cancel.setVisibility(View.GONE);
		} else {
			tv_cancel.setVisibility(View.VISIBLE);
			tv_cancel.setText(mapName.get("12"));
		}
		// 修改
		if (mapName.get("13") == null) {
			tv_change.setVisibility(View.GONE);
		} else {
			tv_change.setVisibility(View.VISIBLE);
			tv_change.setText(mapName.get("13"));
		}
		if (mapName.get("14") == null) {
			tv_repeal.setVisibility(View.GONE);
		} else {
			tv_repeal.setVisibility(View.VISIBLE);
			tv_repeal.setText(mapName.get("14"));
		}
		if (mapName.get("19") == null) {
			tv_submit_logistics.setVisibility(View.GONE);
		} else {
			tv_submit_logistics.setVisibility(View.VISIBLE);
			tv_submit_logistics.setText(mapName.get("19"));
		}
		// A visible button gets a click listener only when its act flag is "1"; otherwise it shows
		// but does not respond.
		if (mapAct.get("12") != null) {// 取消退款
			if (mapAct.get("12").equals("1")) {
				tv_cancel.setOnClickListener(this);
			}
		}
		if (mapAct.get("13") != null) {// 修改
			if (mapAct.get("13").equals("1")) {
				tv_change.setOnClickListener(this);
			}
		}
		if (mapAct.get("14") != null) {// 撤销申请
			if (mapAct.get("14").equals("1")) {
				tv_repeal.setOnClickListener(this);
			}
		}
		if (mapAct.get("19") != null) {// 填写物流
			if (mapAct.get("19").equals("1")) {
				tv_submit_logistics.setOnClickListener(this);
			}
		}
		// The platform contact row appears only when refund status is "2".
		if(model.getRefundstatus().equals("2")){// 联系平台客服
			nnh_service_layout.setVisibility(View.VISIBLE);
		}else{
			nnh_service_layout.setVisibility(View.GONE);
		}
		// "-1" hides both logistics rows, "0" shows the entry form and builds the carrier chooser,
		// "1" shows the logistics detail row; any other value leaves both rows unchanged.
		if (model.getIsreturnexpress().equals("-1")) {
			fill_logistics_layout.setVisibility(View.GONE);// 填写物流信息
			logistics_layout.setVisibility(View.GONE);// 物流详情

		} else if(model.getIsreturnexpress().equals("0")){
			fill_logistics_layout.setVisibility(View.VISIBLE);// 填写物流信息
			logistics_layout.setVisibility(View.GONE);// 物流详情
			// Copies the express list into an array because the chooser takes a String array.
			express = new String[model.getExpresslist().size()];
			for (int i = 0; i < model.getExpresslist().size(); i++) {
				express[i] = model.getExpresslist().get(i);//  物流名称
			}
			crmrp = new ChooseRetuanMoneyReasonPop(context);
			crmrp.setData(express);
		} else if(model.getIsreturnexpress().equals("1")){
			fill_logistics_layout.setVisibility(View.GONE);// 填写物流信息
			logistics_layout.setVisibility(View.VISIBLE);// 物流详情
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page tracking end is paired with the start in onResume under the same page name.
		MobclickAgent.onPageEnd("退货退款详情");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate refreshes the detail whenever the user returns from
		// the edit, negotiation or scanner screens.
		requestHttpGetDetail();
		MobclickAgent.onPageStart("退货退款详情");
		MobclickAgent.onResume(this);
	}

	/**
	 * 请求网络数据
	 */
	private void requestHttpGetDetail() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mtoken", UserInfo.getInstance().getMtoken() + "");
		params.put("orderno", orderNo);
		params.put("productid", productId);
		params.put("skuid", skuId);
		AsyncHttpUtil.post(context, 0, "order.refund.refundinfo", params,
				new JsonGeted() {
					@Override
					public void jsonGeted(String resultDesc) {
						try {
							// Only data.orderdetail is passed on; a response without that path is
							// logged and leaves the screen unchanged.
							JSONObject jo = new JSONObject(resultDesc).getJSONObject("data").getJSONObject("orderdetail");
							setData(jo.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void requestErrorNot200(int statusCode,
							String responseString) {
						super.requestErrorNot200(statusCode, responseString);
						// Status 406 closes the screen; other non-200 codes only get the default
						// handling.
						if(statusCode==406){
							finish();
						}
					}
					@Override
					public void requestFailure() {
						super.requestFailure();
						// Any request failure closes the screen after the default handling.
						finish();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 0, which is Activity.RESULT_CANCELED, is ignored, so a cancelled scan
		// leaves the field untouched.
		if(resultCode==0){
			
		}else{
			switch (requestCode) {
			case 600:// 物流单号
				if(data == null){
					return;
				}
				// The scanner returns its text in the rawResult extra; it is both shown in the
				// field and stored, though submit reads the field again.
				String rawResult = data.getStringExtra("rawResult");
				LogUtils.showLog(rawResult);
				logistics_num_et.setText(rawResult);
				logistics_num = rawResult;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
