/*
 * Shows the detail of one return or refund request for an order item and lets the user act on it.
 * onCreate builds the views and reads orderno, productid and skuid from the launching intent.
 * onResume posts to order.storefund.refundinfo each time the screen comes forward, and the
 * callback passes data.orderdetail to setData. setData fills the model, works out the refund text
 * and decides which panels, buttons and click listeners exist. onClick then relies on state that
 * setData left behind: model, returnid, crmrp, price and returnMoney; submitting logistics reloads
 * the detail, while a successful cancel closes the screen.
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
 * 退货/退款详情
 */
public class StoreReturnDetailActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_title,order_refund_info,tv_money,tv_submit_logistics;
	private Context context;
	private TextView order_refund_content1,order_refund_content2,order_refund_content3,tv_cancel,tv_change,tv_repeal,tv_refund_no;
	private LinearLayout order_refund_content;
	private TextView order_refund_status;
	private Intent intent;
	private LinearLayout fill_logistics_layout;
	private ImageView iv_itemproimg;
	private TextView tv_itemproname,tv_itemprospec,tv_itempronum,tv_reason,logistics_name_tv,tv_time;
	private RelativeLayout logistics_layout,negotiate_layout;
	private RelativeLayout nnh_service_layout,merchant_service_layout;
	/**
	 * Null until the first detail response reaches setData; the service and view-logistics taps
	 * return early while it is null.
	 */
	ReturnDetailModel model;
	private String orderNo,msg;
	private String productId,return_x,price;
	/**
	 * The default "0" is replaced in dataInit by the intent's "skuid" extra, which is null when
	 * the extra is absent.
	 */
	private String skuId="0";
	/**
	 * Built in setData only when the express state is "0", the state that shows the fill-in
	 * logistics section.
	 */
	private ChooseRetuanMoneyReasonPop crmrp;
	private String[] express;
	/**
	 * Set only by the courier picker callback and checked before a logistics submit.
	 */
	private String logistics_name;
	private EditText logistics_num_et;
	private String logistics_num,returnMoney;
	/**
	 * Copied from the model on each setData and sent with submitted logistics.
	 */
	private String returnid;
	/**
	 * Two fixed decimals, so 12.5 becomes "12.50" and 3 becomes "3.00".
	 */
	private DecimalFormat df = new DecimalFormat("0.00");//格式化

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_return_detail);
		context=this;
		viewInit();
		// Only stores the request keys; the network load happens in onResume, which follows
		// onCreate.
		dataInit();
	}

	private void viewInit() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		findViewById(R.id.tv_back).setOnClickListener(this);
		order_refund_status=(TextView)findViewById(R.id.order_refund_status);
		order_refund_info=(TextView)findViewById(R.id.order_refund_info);
		order_refund_content=(LinearLayout)findViewById(R.id.order_refund_content);
		order_refund_content1=(TextView)findViewById(R.id.order_refund_content1);
		order_refund_content2=(TextView)findViewById(R.id.order_refund_content2);
		order_refund_content3=(TextView)findViewById(R.id.order_refund_content3);

		//填写物流信息
		fill_logistics_layout=(LinearLayout)findViewById(R.id.fill_logistics_layout);
		findViewById(R.id.logistics_name_layout).setOnClickListener(this);
		logistics_name_tv=(TextView)findViewById(R.id.logistics_name_tv);
		logistics_num_et=(EditText)findViewById(R.id.logistics_num_et);
		findViewById(R.id.scan_iv).setOnClickListener(this);
		logistics_layout=(RelativeLayout)findViewById(R.id.logistics_layout);
		logistics_layout.setOnClickListener(this);

		negotiate_layout=(RelativeLayout)findViewById(R.id.negotiate_layout);
		negotiate_layout.setOnClickListener(this);

		iv_itemproimg=(ImageView)findViewById(R.id.iv_itemproimg);
		tv_itemproname=(TextView)findViewById(R.id.tv_itemproname);
		tv_itemprospec=(TextView)findViewById(R.id.tv_itemprospec);
		tv_itempronum=(TextView)findViewById(R.id.tv_itempronum);
		tv_reason=(TextView)findViewById(R.id.tv_reason);
		tv_money=(TextView)findViewById(R.id.tv_money);
		tv_time=(TextView)findViewById(R.id.tv_time);
		tv_refund_no=(TextView)findViewById(R.id.tv_refund_no);

		nnh_service_layout=(RelativeLayout)findViewById(R.id.nnh_service_layout);
		nnh_service_layout.setOnClickListener(this);
		merchant_service_layout=(RelativeLayout)findViewById(R.id.merchant_service_layout);
		merchant_service_layout.setOnClickListener(this);

		tv_submit_logistics=(TextView)findViewById(R.id.tv_submit_logistics);
		tv_change=(TextView)findViewById(R.id.tv_change);
		tv_repeal=(TextView)findViewById(R.id.tv_repeal);
		tv_cancel=(TextView)findViewById(R.id.tv_cancel);
	}

	private void dataInit(){
		orderNo=this.getIntent().getStringExtra("orderno");
		productId=this.getIntent().getStringExtra("productid");
		// These three values key every request on this screen and are forwarded unchanged to the
		// screens it opens.
		skuId=this.getIntent().getStringExtra("skuid");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_back://返回
				finish();
				break;
			case R.id.nnh_service_layout://联系平台客服
				if (model==null) break;
				CostomerStoreServerPop pop = new CostomerStoreServerPop(context);
				pop.setPhones(model.getCompany_phone());
				pop.setAnimationStyle(R.style.AnimBottom);
				pop.showAtLocation(v, Gravity.CENTER, 0, 0);
				break;
			case R.id.merchant_service_layout://联系商家
				if (model==null) break;
				CostomerStoreServerPop pop1 = new CostomerStoreServerPop(context);
				pop1.setPhones(model.getPhone());
				pop1.setAnimationStyle(R.style.AnimBottom);
				pop1.showAtLocation(v, Gravity.CENTER, 0, 0);
				break;
			case R.id.logistics_layout://查看物流
				if (model==null) break;
				intent = new Intent(context,LogisticsDetailActivity.class);
				intent.putExtra("img_url", model.getOrderitem().getThumb());
				intent.putExtra("express_name", model.getReceipt_address().getExpress_name());
				intent.putExtra("express_no", model.getReceipt_address().getExpress_no());
				startActivity(intent);
				break;
			case R.id.negotiate_layout://协商退款
				intent = new Intent();
				intent.setClass(context,StoreConsultRefundActivity.class);
				intent.putExtra("orderno", orderNo);
				intent.putExtra("productid", productId);
				intent.putExtra("skuid", skuId);
				startActivity(intent);
				break;
			case R.id.logistics_name_layout://物流公司
				// The picker's listener is set again on each tap, so the latest selection replaces
				// logistics_name and the label.
				crmrp.showAtLocation(v, Gravity.CENTER, 0, 0);
				crmrp.setOnReason(new ChooseRetuanMoneyReasonPop.OnReason() {
					@Override
					public void getSelect(String select) {
						logistics_name=select;
						logistics_name_tv.setText(logistics_name);
					}
				});
				break;
			case R.id.scan_iv://扫一扫
				intent = new Intent(context, CaptureActivity.class);
				// Request code 600 is matched in onActivityResult, which puts the scanned text
				// into the tracking-number field.
				startActivityForResult(intent, 600);
				break;
			case R.id.tv_submit_logistics://提交物流信息
				// Read from the field at submit time, so text typed after a scan replaces the
				// scanned value.
				logistics_num=logistics_num_et.getText().toString();
				if (logistics_name==null||logistics_name.equals("")){
					ToastUtils.show(context,"物流公司不能为空");
					break;
				}
				if (logistics_num==null||logistics_num.equals("")){
					ToastUtils.show(context,"物流单号不能为空");
					break;
				}
				submitLogistics();
				break;
			case R.id.tv_change://修改申请
				// Order status "1" opens the refund-money editor with the display strings price
				// and returnMoney from setData. Any other status opens service selection with the
				// raw per-unit amounts and type 2. parseInt throws NumberFormatException if
				// productnum is not a whole number.
				if (model.getOrderstatus().equals("1")) {
					intent = new Intent();
					intent.setClass(context, StoreRefundMoneyActivity.class);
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
				} else {
					intent = new Intent();
					intent.setClass(context, OrderSelectServiceActivity.class);
					intent.putExtra("orderno", orderNo);
					intent.putExtra("productid", productId);
					intent.putExtra("skuid", skuId);
					intent.putExtra("productNum", Integer.parseInt(model.getOrderitem().getProductnum()));
					intent.putExtra("money", model.getReturnamount());
					intent.putExtra("bull", model.getReturnbull());
					intent.putExtra("type", 2);
					startActivity(intent);
				}
				break;
			case R.id.tv_repeal://撤销申请
				 // Repeal and cancel go through the same confirm-and-request path; only the
				 // success toast differs.
				 msg = "撤销申请成功！";
				 cancelApplication(msg);
				break;
			case R.id.tv_cancel://取消申请
				msg = "取消退款成功！";
				cancelApplication(msg);
				break;
			default:
				break;
		}
	}

	/**
	 * Posts the returnid from the last setData with the chosen courier and tracking number. On
	 * success it reloads the detail, so the buttons and panels show the new state.
	 */
	private void submitLogistics() {
		Map<String,String> map=new HashMap<>();
		map.put("mtoken",UserInfo.getInstance().getMtoken()+"");
		map.put("returnid",returnid);
		map.put("expressname",logistics_name);
		map.put("expressnumber",logistics_num);
		AsyncHttpUtil.post(context, 0, "order.storefund.refundexpress", map, new JsonGeted() {
			@Override
			public void jsonGeted(String json) {
				requestHttpGetDetail();
			}
		});
	}

	private void setData(String json) {
		// Only the "orderdetail" object is passed in, so the model's fields map to that object's
		// keys.
		model = (ReturnDetailModel) GsonUtils.fromJsonType(json, new TypeToken<ReturnDetailModel>() {}.getType());
		// Return type "1" titles the page "退款详情" (refund); any other value gives "退货详情" (return of
		// goods).
		if (model.getReturn_type().equals("1")){
			return_x="款";
		}else {
			return_x="货";
		}
		tv_title.setText("退"+return_x+"详情");
		//设置退货商家状态，内容
		order_refund_status.setText(model.getOrderstatusstr().getStatusstr());
		returnid=model.getReturnid();
		//设置退款状态描述
		if (model.getOrderstatusstr().getStatusinfo().equals("")){
			order_refund_info.setVisibility(View.GONE);
		}else {
			order_refund_info.setVisibility(View.VISIBLE);
			order_refund_info.setText(model.getOrderstatusstr().getStatusinfo());
		}

		// Lists of 0 to 3 entries fill that many rows. A longer list matches no case, so the
		// section keeps the visibility and text from before.
		switch (model.getOrderstatusstr().getContent().size()){//判断数据返回值
			case 0://需要隐藏
				order_refund_content.setVisibility(View.GONE);
				break;
			case 1:

				order_refund_content.setVisibility(View.VISIBLE);
				order_refund_content1.setVisibility(View.VISIBLE);
				order_refund_content1.setText(model.getOrderstatusstr().getContent().get(0) );
				break;
			case 2:
				order_refund_content.setVisibility(View.VISIBLE);
				order_refund_content.setVisibility(View.VISIBLE);
				order_refund_content1.setVisibility(View.VISIBLE);
				order_refund_content1.setText(model.getOrderstatusstr().getContent().get(0));
				order_refund_content2.setVisibility(View.VISIBLE);
				order_refund_content2.setText(model.getOrderstatusstr().getContent().get(1));
				break;
			case 3:
				order_refund_content.setVisibility(View.VISIBLE);
				order_refund_content.setVisibility(View.VISIBLE);
				order_refund_content1.setVisibility(View.VISIBLE);
				order_refund_content1.setText(model.getOrderstatusstr().getContent().get(0));
				order_refund_content2.setVisibility(View.VISIBLE);
				order_refund_content2.setText(model.getOrderstatusstr().getContent().get(1));
				order_refund_content3.setVisibility(View.VISIBLE);
				order_refund_content3.setText(model.getOrderstatusstr().getContent().get(2));
				break;
		}
//		处理退货信息
		ImageLoader.getInstance().displayImage(model.getOrderitem().getThumb(), iv_itemproimg, ImageLoaderHelper.options_200_200);
		tv_itemproname.setText(model.getOrderitem().getProductname());
		tv_itemprospec.setText(model.getOrderitem().getSkudetail());
		tv_itempronum.setText( "X" + model.getOrderitem().getProductnum());
		// The refund text below combines three parts: cash (per-unit amount times quantity, plus
		// freight once), bull (per-unit times quantity, with productunit) and deductemall
		// (per-unit times quantity, with goldscore). A part is shown only when its value is
		// non-zero.
		tv_reason.setText(model.getReturnreason());
		//计算退款金额
		if (model.getReturnamount()+model.getFreight()>0
				&&model.getReturnbull()>0
				&&model.getReturndeductemall()>0){
			//金额+颗粒+元宝
			returnMoney="¥"+df.format(model.getReturnamount()*Integer.parseInt(model.getOrderitem().getProductnum())+model.getFreight())
					+"+"+df.format(model.getReturnbull()*Integer.parseInt(model.getOrderitem().getProductnum()))+model.getProductunit()
					+"+"+df.format(model.getReturndeductemall()*Integer.parseInt(model.getOrderitem().getProductnum()))+model.getGoldscore();
			// price is built from the same expression as returnMoney in every branch. Example:
			// returnamount 10, productnum 2, freight 5, returnbull 3 and deductemall 4 give
			// "¥25.00+6.00" plus productunit, then "+8.00" plus goldscore.
			price="¥"+df.format(model.getReturnamount()*Integer.parseInt(model.getOrderitem().getProductnum())+model.getFreight())
					+"+"+df.format(model.getReturnbull()*Integer.parseInt(model.getOrderitem().getProductnum()))+model.getProductunit()
					+"+"+df.format(model.getReturndeductemall()*Integer.parseInt(model.getOrderitem().getProductnum()))+model.getGoldscore();
		}else if (model.getReturnamount()+model.getFreight()>0&&model.getReturnbull()>0&&model.getReturndeductemall()==0){
			//金额+颗粒
			returnMoney= "¥" + df.format(model.getReturnamount() * Integer.parseInt(model.getOrderitem().getProductnum()) + model.getFreight())
					+ "+" +df.format( model.getReturnbull() * Integer.parseInt(model.getOrderitem().getProductnum())) + model.getProductunit();
			// Example: returnamount 10, productnum 2, freight 0, returnbull 3 and deductemall 0
			// give "¥20.00+6.00" followed by productunit.
			price="¥"+df.format( model.getReturnamount()*Integer.parseInt(model.getOrderitem().getProductnum())+model.getFreight())
					+"+"+df.format(model.getReturnbull()*Integer.parseInt(model.getOrderitem().getProductnum()))+model.getProductunit();
		}else if(model.getReturnamount()+model.getFreight()==0&&model.getReturnbull()>0&&model.getReturndeductemall()>0){
			//颗粒+元宝
			returnMoney=df.format(model.getReturnbull()*Integer.parseInt(model.getOrderitem().getProductnum()))+model.getProductunit()
					+"+"+df.format(model.getReturndeductemall()*Integer.parseInt(model.getOrderitem().getProductnum()))+model.getGoldscore();
			// With no cash part the "¥" prefix is dropped, and the text starts with the bull
			// amount.
			price=df.format(model.getReturnbull()*Integer.parseInt(model.getOrderitem().getProductnum()))+model.getProductunit()
					+"+"+df.format(model.getReturndeductemall()*Integer.parseInt(model.getOrderitem().getProductnum()))+model.getGoldscore();
		}else if(model.getReturnamount()+model.getFreight()==0&&model.getReturnbull()==0&&model.getReturndeductemall()>0){
			//元宝
			returnMoney=df.format(model.getReturndeductemall()*Integer.parseInt(model.getOrderitem().getProductnum()))+model.getGoldscore();
			// Example: deductemall 1.5 with productnum 2 gives "3.00" followed by goldscore.
			price=df.format(model.getReturndeductemall()*Integer.parseInt(model.getOrderitem().getProductnum()))+model.getGoldscore();
		}else if(model.getReturnamount()+model.getFreight()>0&&model.getReturnbull()==0&&model.getReturndeductemall()>0){
			//金额+元宝
			returnMoney="¥"+df.format(model.getReturnamount()*Integer.parseInt(model.getOrderitem().getProductnum())+model.getFreight())
					+"+"+df.format(model.getReturndeductemall()*Integer.parseInt(model.getOrderitem().getProductnum()))+model.getGoldscore();
			// Freight counts toward the cash test, so a zero item amount with freight 5 still
			// shows "¥5.00" here.
			price="¥"+df.format(model.getReturnamount()*Integer.parseInt(model.getOrderitem().getProductnum())+model.getFreight())
					+"+"+df.format(model.getReturndeductemall()*Integer.parseInt(model.getOrderitem().getProductnum()))+model.getGoldscore();
		}else if(model.getReturnamount()+model.getFreight()==0&&model.getReturnbull()>0&&model.getReturndeductemall()==0){
			//颗粒
			returnMoney=df.format(model.getReturnbull()*Integer.parseInt(model.getOrderitem().getProductnum()))+model.getProductunit();
			// Bull only: returnbull 2 with productnum 3 gives "6.00" followed by productunit.
			price=df.format(model.getReturnbull()*Integer.parseInt(model.getOrderitem().getProductnum()))+model.getProductunit();
		}else {
			//金额
			returnMoney="¥"+df.format(model.getReturnamount()*Integer.parseInt(model.getOrderitem().getProductnum())+model.getFreight());
			// Also reached when all three parts are zero, giving "¥0.00", and for any negative
			// value the tests above don't match.
			price="¥"+df.format(model.getReturnamount()*Integer.parseInt(model.getOrderitem().getProductnum())+model.getFreight());
		}

		// returnMoney and price end up identical; one is shown here and both are passed on by the
		// change-application tap.
		tv_money.setText(returnMoney);
		tv_time.setText(model.getStarttime());
		tv_refund_no.setText(model.getReturnno());
		//设置退货订单的按钮状态
		Map<String,String > act_map=new HashMap<>();
		Map<String,String > enable_map=new HashMap<>();
		// Actions are keyed by acttype; if a type repeats, the later entry replaces the earlier
		// one in both maps.
		for (int i = 0; i <model.getOrderact().size() ; i++) {
			act_map.put(model.getOrderact().get(i).getActtype(),model.getOrderact().get(i).getActname());	//存储按钮文字
			enable_map.put(model.getOrderact().get(i).getActtype(),model.getOrderact().get(i).getAct());	//存储按钮的点击状态
		}
		//按退货状态显示对应按钮以及按钮文字
		if (act_map.get("12")==null){
			tv_cancel.setVisibility(View.GONE);
		}else {
			tv_cancel.setVisibility(View.VISIBLE);
			tv_cancel.setText(act_map.get("12"));
		}
		if (act_map.get("13")==null){
			tv_change.setVisibility(View.GONE);
		}else {
			tv_change.setVisibility(View.VISIBLE);
			tv_change.setText(act_map.get("13"));
		}
		if (act_map.get("14")==null){
			tv_repeal.setVisibility(View.GONE);
		}else {
			tv_repeal.setVisibility(View.VISIBLE);
			tv_repeal.setText(act_map.get("14"));
		}
		if (act_map.get("19")==null){
			tv_submit_logistics.setVisibility(View.GONE);
		}else {
			tv_submit_logistics.setVisibility(View.VISIBLE);
			tv_submit_logistics.setText(act_map.get("19"));
		}
		//判断对应按钮是否可以点击
		if (enable_map.get("12")!=null&&enable_map.get("12").equals("1")){
			tv_cancel.setOnClickListener(this);
		}
		if (enable_map.get("13")!=null&&enable_map.get("13").equals("1")){
			tv_change.setOnClickListener(this);
		}
		if (enable_map.get("14")!=null&&enable_map.get("14").equals("1")){
			tv_repeal.setOnClickListener(this);
		}
		if (enable_map.get("19")!=null&&enable_map.get("19").equals("1")){
			tv_submit_logistics.setOnClickListener(this);
		}
		//判断是否显示平台客服
		if (model.getRefundstatus().equals("2")){
			nnh_service_layout.setVisibility(View.VISIBLE);
		}else {
			nnh_service_layout.setVisibility(View.GONE);
		}

		//判断物流填写状态
		//-1：不显示物流信息 0：填写物流信息 1：查看物流
		switch (model.getIsreturnexpress()){
			case "-1":
				fill_logistics_layout.setVisibility(View.GONE);
				logistics_layout.setVisibility(View.GONE);
				break;
			case "0":
				fill_logistics_layout.setVisibility(View.VISIBLE);
				logistics_layout.setVisibility(View.GONE);
				// The courier list is copied into an array for the picker, and a new picker is
				// built on each load in this state.
				express=new String[model.getExpresslist().size()];
				for (int i = 0; i <model.getExpresslist().size() ; i++) {
					express[i]=model.getExpresslist().get(i);
				}
				crmrp=new ChooseRetuanMoneyReasonPop(context);
				crmrp.setData(express);
				break;
			case "1":
				fill_logistics_layout.setVisibility(View.GONE);
				logistics_layout.setVisibility(View.VISIBLE);
				break;
		}
	}

	/**
	 * 取消/撤销申请
	 */
	private void cancelApplication(final String msg){
		// The request runs only when the user confirms; dismissing does nothing.
		DefaultDialog.getInstance(context,false, context.getString(R.string.confirm_cancel_application), new DefaultDialog.Click() {
			@Override
			public void ok() {
				requestHttpCancelApplication(msg);
			}
			@Override
			public void cancel() {}
		}).show();
	}
	protected void requestHttpCancelApplication(final String msg) {
		// A null model means the detail never loaded, so the screen closes with a notice instead
		// of sending the request.
		if (model!=null) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("mtoken", UserInfo.getInstance().getMtoken() + "");
			map.put("orderno", orderNo);
			map.put("productid", productId);
			map.put("skuid", skuId);
			// The cancel request is keyed by order, product and sku, not by returnid; on success
			// it shows the message and closes the screen.
			AsyncHttpUtil.post(context,0, "order.storefund.cancleapply",map, new JsonGeted() {
				@Override
				public void jsonGeted(String json) {
					ToastUtils.show(context, msg);
					finish();
				}
			});
		}else{
			finish();
			ToastUtils.show(context,"数据未初始化");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Analytics page tracking; the page name must match the one passed to onPageStart in
		// onResume.
		MobclickAgent.onPageEnd("退货退款详情");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so returning from the consult, refund or service screens shows
		// the current state.
		requestHttpGetDetail();
		MobclickAgent.onPageStart("退货退款详情");
		MobclickAgent.onResume(this);
	}

	/**
	 * 获取详情数据
	 */
	private void requestHttpGetDetail() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("mtoken", UserInfo.getInstance().getMtoken() + "");
		map.put("orderno", orderNo);
		map.put("productid", productId);
		map.put("skuid", skuId);
		// Missing "data" or "orderdetail" keys raise JSONException, which is only logged, and the
		// screen keeps its previous content.
		AsyncHttpUtil.post(context,0, "order.storefund.refundinfo", map, new JsonGeted() {
			@Override
			public void jsonGeted(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					JSONObject dataObject = jsonObject.getJSONObject("data");
					JSONObject object = dataObject.getJSONObject("orderdetail");
					setData(object.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void requestErrorNot200(int statusCode, String el) {
				super.requestErrorNot200(statusCode, el);
				// Status 406 closes the screen; other non-200 codes are left to the base handler.
				if (statusCode == 406) {
					finish();
				}
			}
			@Override
			public void requestFailure() {
				super.requestFailure();
				// A failed request closes the screen, so a first load that fails never leaves it
				// half-filled.
				finish();
			}
		});
	}

	/**
	 * Activity返回回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result is ignored, as is a 600 result without data. Otherwise the scanned
		// "rawResult" fills the tracking-number field and logistics_num.
		if (resultCode != RESULT_CANCELED) {
			if (requestCode == 600) {// 扫描回调，结果填入物流单号输入框
				if(data==null)return;
				String result = data.getStringExtra("rawResult");
				LogUtils.showLog(result);
				logistics_num_et.setText(result);
				logistics_num=result;
			}
		}
		// The superclass is still called for every result, including those handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
