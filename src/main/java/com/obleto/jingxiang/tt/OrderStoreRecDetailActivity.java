/*
 * Shows one group-buy coupon order, fetched over HTTP and rendered into this screen, with action
 * buttons that appear only when the server lists their action type codes. onCreate reads rotype
 * and showtype, and viewInit binds the views and reads the order number; every onResume then posts
 * for the detail and hands the parsed model to setData. Clicks arrive through onClick for the
 * fixed buttons or through BtnClickListener for buttons wired by setData, and most confirmed
 * actions go through requestHttp and then fetch the detail again. The orderNo and
 * orderStoreRecDetailModel fields are shared by all handlers; only the merchant-name handler
 * checks the model for null before reading it.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.OrderStoreRecDetailModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.widget.ChooseRetuanMoneyReasonPop;
import com.obleto.jingxiang.widget.CostomerNnhServerPop;
import com.obleto.jingxiang.widget.CostomerStoreServerPop;
import com.obleto.jingxiang.widget.DefaultDialog;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 商家团购券订单详情
 */
public class OrderStoreRecDetailActivity extends  BaseActivity implements View.OnClickListener{
	/**
	 * This activity itself, used as the context for dialogs, popups, toasts, intents and HTTP
	 * posts.
	 */
	private Context context;
	private TextView timeTV;
	private TextView amount_tv;	//实付款
	private TextView contentTV;
	private TextView tv_cancelorder, tv_complete, tv_pay, tv_comment, tvReturn,tv_tytk,tv_jjtk,tv_refund,tv_delorder,tv_reason,tv_hexiao,tv_hxdetail;
	private ImageView ivPic;//团购券图片
	private TextView tvNum,tv_return_amount,tv_return_time,tv_return_no;//购买数量
	private TextView tvPrice;//价格
	private TextView tvStandard;//规格
	private TextView tvTotalNum;//商品总数
	private TextView tvPostMoney;//运费
	private TextView TvName;//名称
	private LinearLayout pro_coupon_layout;
	private RelativeLayout couponLayout,pay_layout,rl_integral;
	//订单详情
	private TextView order_detail_status;//订单状态
	private TextView order_detail_mall_name;//购买商户
	private TextView order_detail_total_price;// 总价
	private TextView order_detail_real_amount;//实付款
	private TextView order_detail_bull;//惠豆
	private TextView order_detail_order_num;//订单编码
	private TextView order_detail_order_create_time;//创建时间
	private TextView order_detail_pay_time;//支付时间
	private TextView order_detail_complete_time;//完成时间

	private TextView order_detail_receiver_idnumber;//身份证
	private TextView tvPayTitle;//实付详情
	private TextView order_statusinfo;//订单状态信息
	/**
	 * Popup that lists the cancel reasons set in viewInit; picking a non-empty reason sends the
	 * cancel request.
	 */
	private ChooseRetuanMoneyReasonPop crmrp ;
	private String[] reasons;
	private boolean isPaySuc;

	/**
	 * Formats money with exactly two decimals, e.g. 9.9 becomes "9.90" and 12 becomes "12.00".
	 */
	private DecimalFormat df = new DecimalFormat("0.00");
	private String orderNo;
	/**
	 * Last reason picked in the cancel popup; an empty value means no cancel request is sent.
	 */
	private String selReason = "";

	private ClipboardManager mClipBoardManager;
	private OrderStoreRecDetailModel orderStoreRecDetailModel;
	/**
	 * 1 selects the merchant-side detail endpoint; any other value, including the default 0 when
	 * the extra is absent, selects the consumer endpoint.
	 */
	private int rotype;
	/**
	 * Optional view mode: it is sent to the merchant endpoint, it enables the verify/refund
	 * summary line in setData, and "3" or "4" switches setData to the refund layout.
	 */
	private  String showtype;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_recorder_details);
		context = this;
		Intent intent=getIntent();
		rotype=intent.getIntExtra("rotype",0);
		showtype=intent.getStringExtra("showtype");
		viewInit();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		orderNo = intent.getStringExtra("ORDER_NUM");
		isPaySuc = intent.getBooleanExtra("isPaySuc", false);
	}
	/**
	 * Binds views and listeners and reads the order number; it must run before any fetch, because
	 * setData writes into these fields, and onCreate calls it before the first onResume.
	 */
	private void viewInit(){
		findViewById(R.id.tv_back).setOnClickListener(this);
		orderNo = getIntent().getStringExtra("ORDER_NUM");
		isPaySuc = getIntent().getBooleanExtra("isPaySuc",false);
		mClipBoardManager  = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE) ;
		order_detail_status = (TextView) findViewById(R.id.order_detail_status);
		tv_reason=(TextView) findViewById(R.id.tv_reason);
		tv_jjtk=(TextView) findViewById(R.id.tv_jjtk);
		tv_tytk=(TextView) findViewById(R.id.tv_tytk);
		rl_integral = (RelativeLayout) findViewById(R.id.rl_integral);
		contentTV = (TextView) findViewById(R.id.content_tv);
		timeTV = (TextView) findViewById(R.id.time_tv);
		order_detail_order_num = (TextView) findViewById(R.id.order_detail_order_num);
		order_detail_order_create_time = (TextView) findViewById(R.id.order_detail_order_create_time);
		order_detail_pay_time = (TextView) findViewById(R.id.order_detail_pay_time);
		order_detail_complete_time = (TextView) findViewById(R.id.order_detail_complete_time);
		order_detail_bull = (TextView) findViewById(R.id.order_detail_bull);
		order_detail_real_amount = (TextView) findViewById(R.id.order_detail_toto);
		pay_layout = (RelativeLayout) findViewById(R.id.pay_layout);
		amount_tv= (TextView) findViewById(R.id.amount_tv);
		order_detail_mall_name = (TextView) findViewById(R.id.order_detail_mall_name);
		order_detail_mall_name.setOnClickListener(this);
		tvPayTitle = (TextView) findViewById(R.id.tv_pay_title);
		order_detail_total_price = (TextView) findViewById(R.id.order_detail_total_price);
		order_statusinfo = (TextView) findViewById(R.id.order_statusinfo);
		order_detail_receiver_idnumber = (TextView) findViewById(R.id.order_detail_receiver_idnumber);
		findViewById(R.id.mall_call_rl).setOnClickListener(this);
		tv_complete = (TextView) findViewById(R.id.tv_complete);
		tv_complete.setOnClickListener(this);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		tv_pay.setOnClickListener(this);
		tv_hexiao = (TextView) find(R.id.tv_hexiao);
		tv_hxdetail = (TextView) find(R.id.tv_hxdetail);
		tv_refund=(TextView) findViewById(R.id.tv_refund);
		tv_cancelorder = (TextView) findViewById(R.id.tv_cancelorder);
		tv_cancelorder.setOnClickListener(this);
		tv_complete = (TextView) findViewById(R.id.tv_complete);
		tv_complete.setOnClickListener(this);
		tv_delorder = (TextView) findViewById(R.id.tv_delorder);
		tv_delorder.setOnClickListener(this);
        findViewById(R.id.tv_after_sale).setOnClickListener(this);

		pro_coupon_layout=(LinearLayout) findViewById(R.id.pro_coupon_layout);
		couponLayout=(RelativeLayout)findViewById(R.id.connect_layout);
		ivPic=(ImageView)findViewById(R.id.iv_itemproimg);
		TvName=(TextView)findViewById(R.id.tv_itemproname);
		tvNum=(TextView)findViewById(R.id.tv_itempronum);
		tvPrice=(TextView)findViewById(R.id.tv_itemproprice);
		tvStandard=(TextView)findViewById(R.id.tv_itemprospec);
		tvTotalNum=(TextView)findViewById(R.id.item_confire_num);
		tvPostMoney=(TextView)findViewById(R.id.item_confirm_pro_content_shopfreight);
		tvReturn = (TextView) findViewById(R.id.tv_return);
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		order_detail_order_num.setOnClickListener(this);


		crmrp = new ChooseRetuanMoneyReasonPop(context);

		// Reasons shown in the cancel popup, in this display order.
		reasons = new String[]{"我不想买了","信息填写错误，重新拍","卖家缺货","同城见面交易","其他"};
		crmrp.setData(reasons);

		tv_return_amount = (TextView)findViewById(R.id.tv_return_amount);
		tv_return_time = (TextView)findViewById(R.id.tv_return_time);
		tv_return_no = (TextView)findViewById(R.id.tv_return_no);


	}
	//获取订单详情数据
	private void requestHttpGetOrderDetail(){
		Map<String, String> paramsMap = new HashMap<>();
		// Appending "" turns a null token or order number into the text "null" instead of leaving
		// the key out.
		paramsMap.put("mtoken", UserInfo.getInstance().getMtoken()+"");
		paramsMap.put("orderno", orderNo+"");
		String url="";
		// Merchant endpoint for rotype 1, with showtype added only when it is non-empty; for the
		// consumer endpoint showtype is never sent.
		if(rotype==1){ //rotype为1时请求商家端接口
			if(showtype!=null&&!TextUtils.isEmpty(showtype)){
				paramsMap.put("showtype", showtype+"");
			}
			url="stobusiness.stomanagerorder.buscoupondetail";
		}else{
			url="product.Coupon.showOrderDetail";
		}
		// The error callbacks only defer to the base handler, so a failed request leaves the
		// screen as it was.
		AsyncHttpUtil.post(context, 0, url, paramsMap, new JsonGeted() {
			@Override
			public void requestErrorNot200(String content) {
				super.requestErrorNot200(content);
			}

			@Override
			public void requestFailure() {
				super.requestFailure();
			}

			@Override
			public void jsonGeted(String json) {
				// Any exception thrown while parsing or anywhere in setData is printed and
				// swallowed, so rendering stops at the failing step and views set before it keep
				// their new values.
				try {
					// Stored in a field because the click handlers read it later, at click time.
					orderStoreRecDetailModel = GsonUtils.fromJson(json, OrderStoreRecDetailModel.class);
					setData();
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Renders the model in order: summary line, header, first order item and its buttons,
	 * order-level buttons, pay block, dates, remark, and the refund block for showtype "3"/"4".
	 */
	private  void setData(){
		try{
			// With both counts "0" the line is INVISIBLE, which keeps its space; otherwise, e.g.
			// hexiaosum "2" and tuisum "0" shows only hexiaosumstr, and two non-zero counts give
			// hexiaosumstr, two spaces, then tuisumstr. A NullPointerException here is caught
			// locally so the rest still renders.
			if(showtype!=null) {
				if (orderStoreRecDetailModel.getData().getHexiaosum().equals("0") && orderStoreRecDetailModel.getData().getTuisum().equals("0")) {
					tv_reason.setVisibility(View.INVISIBLE);
				} else {
					tv_reason.setVisibility(View.VISIBLE);
					StringBuilder st = new StringBuilder();
					if (!orderStoreRecDetailModel.getData().getHexiaosum().equals("0")) {
						st.append(orderStoreRecDetailModel.getData().getHexiaosumstr());
					}
					if (!orderStoreRecDetailModel.getData().getTuisum().equals("0")) {
						st.append("  " + orderStoreRecDetailModel.getData().getTuisumstr());
					}
					tv_reason.setText(st.toString());
				}
			}
			}catch (NullPointerException e){
				e.printStackTrace();
			}
		order_detail_status.setText(orderStoreRecDetailModel.getData().getStatusName());
		order_detail_mall_name.setText(orderStoreRecDetailModel.getData().getBusinessname());
			// Only the first order item (index 0) is shown; an empty item list throws here and
			// ends rendering through the caller's catch.
			ImageLoader.getInstance().displayImage(
					orderStoreRecDetailModel.getData().getOrderitem().get(0).getThumb(),
					ivPic, ImageLoaderHelper.options_200_200);
			TvName.setText(orderStoreRecDetailModel.getData().getOrderitem().get(0).getProductname());
			tvNum.setText("X"+orderStoreRecDetailModel.getData().getOrderitem().get(0).getProductnum());
			// E.g. a price of 9.9 gives "¥9.90"; the text is applied further down, after the
			// button setup.
			String price ="¥"+ df.format(orderStoreRecDetailModel.getData().getOrderitem().get(0).getProuctprice());
			// All item-level buttons are hidden first, so a refresh never leaves a button from an
			// earlier response; each one comes back only if its action type is present again.
			tv_hexiao.setVisibility(View.GONE);
			tvReturn.setVisibility(View.GONE);
			tv_comment.setVisibility(View.GONE);
			tv_refund.setVisibility(View.GONE);
			tv_hxdetail.setVisibility(View.GONE);
			tv_jjtk.setVisibility(View.GONE);
			tv_tytk.setVisibility(View.GONE);
			// Action types on the first item: "4" verify, "5" apply for return, "7" review, "3"
			// view return, "9" verify details. Each button takes the server's actname as its label
			// and a listener bound to that item; if a type repeats, the last entry's label is
			// kept.
			for(int i=0;i<orderStoreRecDetailModel.getData().getOrderitem().get(0).getOrderact().size();i++){
				if(orderStoreRecDetailModel.getData().getOrderitem().get(0).getOrderact().get(i).getActtype().equals("4")){// 核销
					tv_hexiao.setVisibility(View.VISIBLE);
					tv_hexiao.setText(orderStoreRecDetailModel.getData().getOrderitem().get(0).getOrderact().get(i).getActname());
					tv_hexiao.setOnClickListener(new BtnClickListener(orderStoreRecDetailModel.getData().getOrderitem().get(0),1));
				}
				if(orderStoreRecDetailModel.getData().getOrderitem().get(0).getOrderact().get(i).getActtype().equals("5")){// 申请退货
					tvReturn.setVisibility(View.VISIBLE);
					tvReturn.setText(orderStoreRecDetailModel.getData().getOrderitem().get(0).getOrderact().get(i).getActname());
					tvReturn.setOnClickListener(new BtnClickListener(orderStoreRecDetailModel.getData().getOrderitem().get(0),1));
				}
				if(orderStoreRecDetailModel.getData().getOrderitem().get(0).getOrderact().get(i).getActtype().equals("7")){// 立即评价
					tv_comment.setVisibility(View.VISIBLE);
					tv_comment.setText(orderStoreRecDetailModel.getData().getOrderitem().get(0).getOrderact().get(i).getActname());
					tv_comment.setOnClickListener(new BtnClickListener(orderStoreRecDetailModel.getData().getOrderitem().get(0),1));
				}
				if(orderStoreRecDetailModel.getData().getOrderitem().get(0).getOrderact().get(i).getActtype().equals("3")){ //查看退货
					tv_refund.setVisibility(View.VISIBLE);
					tv_refund.setText(orderStoreRecDetailModel.getData().getOrderitem().get(0).getOrderact().get(i).getActname());
					tv_refund.setOnClickListener(new BtnClickListener(orderStoreRecDetailModel.getData().getOrderitem().get(0),1));
				}
				if(orderStoreRecDetailModel.getData().getOrderitem().get(0).getOrderact().get(i).getActtype().equals("9")){ //查看核销详情
					tv_hxdetail.setVisibility(View.VISIBLE);
					tv_hxdetail.setText(orderStoreRecDetailModel.getData().getOrderitem().get(0).getOrderact().get(i).getActname());
					tv_hxdetail.setOnClickListener(new BtnClickListener(orderStoreRecDetailModel.getData().getOrderitem().get(0),1));
				}
			}
			// The listener reads the model when clicked, so it opens the product of the most
			// recently fetched order.
			couponLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent=new Intent(context, RecreationDetailsActivity.class);
					intent.putExtra("id",orderStoreRecDetailModel.getData().getOrderitem().get(0).getProductid());
					startActivity(intent);
				}
			});
			tvPrice.setText(price);
       //加载订单按钮
			tv_pay.setVisibility(View.GONE);
			tv_cancelorder.setVisibility(View.GONE);
			tv_delorder.setVisibility(View.GONE);
			for (OrderStoreRecDetailModel.DataBean.OrderactBeanX orderact:orderStoreRecDetailModel.getData().getOrderact()){
				if(  orderact.getActtype().equals("1")){ //支付
						tv_pay.setVisibility(View.VISIBLE);
				}
				if( orderact.getActtype().equals("2")){ //取消订单
						tv_cancelorder.setVisibility(View.VISIBLE);
				}

				if( orderact.getActtype().equals("6")){ //删除订单
					tv_delorder.setVisibility(View.VISIBLE);
				}
			}
			// The button bar is shown if any order-level action is 1, 2, 6, 20 or 21. "20" (reject
			// refund) and "21" (accept refund) also get the server label and an item listener;
			// both were hidden before the first loop.
			pro_coupon_layout.setVisibility(View.GONE);
			for (OrderStoreRecDetailModel.DataBean.OrderactBeanX orderact:orderStoreRecDetailModel.getData().getOrderact()){
				if(orderact.getActtype().equals("2")||orderact.getActtype().equals("1")||orderact.getActtype().equals("6")||orderact.getActtype().equals("20")||orderact.getActtype().equals("21")){
					pro_coupon_layout.setVisibility(View.VISIBLE);
					if(orderact.getActtype().equals("20")){ //拒绝退款
						tv_jjtk.setVisibility(View.VISIBLE);
						tv_jjtk.setText(orderact.getActname());
						tv_jjtk.setOnClickListener(new BtnClickListener(orderStoreRecDetailModel.getData().getOrderitem().get(0),1));
					}
					if(orderact.getActtype().equals("21")){ //同意退款
						tv_tytk.setVisibility(View.VISIBLE);
						tv_tytk.setText(orderact.getActname());
						tv_tytk.setOnClickListener(new BtnClickListener(orderStoreRecDetailModel.getData().getOrderitem().get(0),1));
					}
				}
			}
			// Status "2" hides the payment block; status "0" titles the amount as due, and any
			// other status titles it as paid.
			if (orderStoreRecDetailModel.getData().getOrder_status().equals("2")) { //隐藏底部支付状态
				pay_layout.setVisibility(View.GONE);
			} else{
				pay_layout.setVisibility(View.VISIBLE);
			}
			if(orderStoreRecDetailModel.getData().getOrder_status().equals("0")){
				tvPayTitle.setText("需付款");
			}else{
				tvPayTitle.setText("已付款");
			}
			// The amount line shows need_money, while the total-price line and the real-amount
			// line further down both show totalamount.
			amount_tv.setText("¥"+df.format(orderStoreRecDetailModel.getData().getNeed_money()));
			order_detail_total_price.setText("¥"+df.format(orderStoreRecDetailModel.getData().getTotalamount()));
		// The points row is hidden when bull_money is 0, but its text is still set below.
		if(orderStoreRecDetailModel.getData().getBull_money()==0){
			rl_integral.setVisibility(View.GONE);
		}else {
			rl_integral.setVisibility(View.VISIBLE);
		}
		order_detail_bull.setText(""+orderStoreRecDetailModel.getData().getBull_money());
		order_detail_real_amount.setText("¥"+df.format(orderStoreRecDetailModel.getData().getTotalamount()));
		order_detail_order_num.setText("订单编号："+orderStoreRecDetailModel.getData().getOrderno());
		order_detail_order_create_time.setText("创建时间："+orderStoreRecDetailModel.getData().getAddtime());
			// An empty payment or finish time hides its line; otherwise the line gets a label
			// prefix plus the server text.
			if(orderStoreRecDetailModel.getData().getPay_time().equals("")){
				order_detail_pay_time.setVisibility(View.GONE);
			}else {
				order_detail_pay_time.setVisibility(View.VISIBLE);
				order_detail_pay_time.setText("付款时间："+orderStoreRecDetailModel.getData().getPay_time());
			}
			if(orderStoreRecDetailModel.getData().getFinish_time().equals("")){
				order_detail_complete_time.setVisibility(View.GONE);
			}else{
				order_detail_complete_time.setVisibility(View.VISIBLE);
				order_detail_complete_time.setText("成交时间："+orderStoreRecDetailModel.getData().getFinish_time());

			}
		if(orderStoreRecDetailModel.getData().getCoupon_person_remark().equals("")){
			order_statusinfo.setVisibility(View.GONE);
		}else{
			order_statusinfo.setVisibility(View.VISIBLE);
			order_statusinfo.setText(orderStoreRecDetailModel.getData().getCoupon_person_remark());
		}

			//显示退款信息
		if(showtype.equals("3")||showtype.equals("4")){
			order_detail_order_num.setVisibility(View.GONE);
			order_detail_order_create_time.setVisibility(View.GONE);
			order_detail_pay_time.setVisibility(View.GONE);
			order_detail_complete_time.setVisibility(View.GONE);
			tv_return_amount.setVisibility(View.VISIBLE);
			tv_return_time.setVisibility(View.VISIBLE);
			tv_return_no.setVisibility(View.VISIBLE);

			if(orderStoreRecDetailModel.getData().getReturninfo().getReturnamount().equals("")){
				tv_return_amount.setVisibility(View.GONE);
			}else{
				tv_return_amount.setVisibility(View.VISIBLE);
				tv_return_amount.setText("退款金额："+orderStoreRecDetailModel.getData().getReturninfo().getReturnamount());
			}
			if(orderStoreRecDetailModel.getData().getReturninfo().getCreate_time().equals("")){
				tv_return_time.setVisibility(View.GONE);
			}else{
				tv_return_time.setVisibility(View.VISIBLE);
				tv_return_time.setText("退款时间："+orderStoreRecDetailModel.getData().getReturninfo().getCreate_time());
			}
			if(orderStoreRecDetailModel.getData().getReturninfo().getRetreat_id().equals("")){
				tv_return_no.setVisibility(View.GONE);
			}else{
				tv_return_no.setVisibility(View.VISIBLE);
				tv_return_no.setText("退款编号："+orderStoreRecDetailModel.getData().getReturninfo().getRetreat_id());
			}
		}
	}
	/**
	 * One listener class serves every button that setData wires; onClick picks the action from the
	 * id of the clicked view, and proModel is the first order item at wiring time.
	 */
	private class BtnClickListener implements View.OnClickListener {
		private OrderStoreRecDetailModel.DataBean.OrderitemBean proModel;
		private int index;
		public BtnClickListener(OrderStoreRecDetailModel.DataBean.OrderitemBean proModel, int index) {
			this.proModel = proModel;
			this.index = index;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// Accepting a refund needs confirmation; the refund id from returninfo is passed
				// in requestHttp's order-number slot.
				case R.id.tv_tytk:
					DefaultDialog.getInstance(context, false, "退款确认",
							"同意后商品金额会退还至消费者账户中", "取消", "确定", new DefaultDialog.Click() {
								@Override
								public void ok() {
									requestHttp(orderStoreRecDetailModel.getData().getReturninfo().getRetreat_id(), R.id.tv_tytk);
								}

								@Override
								public void cancel() {
								}
							}).show();
					break;
				// Same flow as accepting, but requestHttp maps this id to the reject status.
				case R.id.tv_jjtk:
					DefaultDialog.getInstance(context, false, "退款拒绝",
							"拒绝后商品金额不会退款至消费者账户中", "取消", "确定", new DefaultDialog.Click() {
								@Override
								public void ok() {
									requestHttp(orderStoreRecDetailModel.getData().getReturninfo().getRetreat_id(), R.id.tv_jjtk);
								}

								@Override
								public void cancel() {
								}
							}).show();
					break;
				// Passes the item's refund id under the key "orderno".
				case R.id.tv_refund: {//查看退货
					Intent intent = new Intent();
					intent.setClass(context, StoreRecReturnDetailActivity.class);
					intent.putExtra("orderno", orderStoreRecDetailModel.getData().getOrderitem().get(0).getRetreat_id());
					startActivity(intent);
				}
				break;
				// Pre-fills the return form from the item; the validity text joins start and end
				// time, e.g. "start至end".
				case R.id.tv_return: {//申请退货
					Intent intent = new Intent();
					intent.setClass(context, StoreRecOrderRefundActivity.class);
					intent.putExtra("orderno", orderNo);
					intent.putExtra("productid", proModel.getProductid());
					intent.putExtra("headPic", proModel.getThumb());
					intent.putExtra("productNum", proModel.getProductnum());
					intent.putExtra("productName", proModel.getProductname());
					intent.putExtra("productTime", proModel.getStart_time()+"至"+proModel.getEnd_time());
					intent.putExtra("money", proModel.getRe_price());
					intent.putExtra("bull", proModel.getRe_bull());
					startActivity(intent);
				}
				break;
				case R.id.tv_comment://评价商品
				{
					Intent intent = new Intent();
					intent.setClass(context, StoreAPublishCommentActivity.class);
					intent.putExtra("productImg", proModel.getThumb());
					intent.putExtra("orderno", orderNo);
					intent.putExtra("productId", proModel.getProductid());
					intent.putExtra("productName", proModel.getProductname());
					intent.putExtra("productNum", proModel.getProductnum());
					intent.putExtra("businessName", orderStoreRecDetailModel.getData().getBusinessname());
					intent.putExtra("businessId", orderStoreRecDetailModel.getData().getBusinessid());
					intent.putExtra("productPrice", "¥" + df.format(proModel.getProuctprice()));
					startActivity(intent);
				}
				break;
				// Both verify buttons open the same screen; the details button also passes type 2.
				case R.id.tv_hexiao://核销
				{
					Intent intent = new Intent(context, ChargeOffActivity.class);
					intent.putExtra("orderno",orderStoreRecDetailModel.getData().getOrderno());
					context.startActivity(intent);
				}
				break;
                case R.id.tv_hxdetail://核销详情
                {
                    Intent intent = new Intent(context, ChargeOffActivity.class);
                    intent.putExtra("type",2);
                    intent.putExtra("orderno",orderStoreRecDetailModel.getData().getOrderno());
                    context.startActivity(intent);
                }

			}
		}
	}

	/**
	 * Handles the fixed buttons bound in viewInit.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.tv_back:
				finish();
				break;
			case R.id.mall_call_rl:
				// The catch also covers a click before the first fetch, when the model is still
				// null.
				try{
					CostomerStoreServerPop cnsp = new CostomerStoreServerPop(context);
					cnsp.setPhones(orderStoreRecDetailModel.getData().getBusiness_tel());
					cnsp.setAnimationStyle(R.style.AnimBottom);
					cnsp.showAtLocation(view, Gravity.CENTER, 0, 0);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case R.id.tv_after_sale:
                CostomerNnhServerPop cnsp = new CostomerNnhServerPop(context);
				cnsp.setAnimationStyle(R.style.AnimBottom);
				cnsp.showAtLocation(view, Gravity.CENTER, 0, 0);
				break;
			case R.id.order_detail_order_num:
				// Copies the displayed text, label prefix included, e.g. "订单编号：123" rather than
				// just the number.
				mClipBoardManager.setText(order_detail_order_num.getText().toString());
				ToastUtils.show(context, "订单号已复制");
				break;
			case R.id.tv_complete:
				// Confirm receipt, delete and extend receipt all go through a confirmation dialog
				// first; see orderAction.
				orderAction("请确认收到货后，再确认收货！否则您可能钱货两空！", R.id.tv_complete);
				break;
			case R.id.tv_cancelorder:
				// The popup is shown and then given its listener. The chosen reason only gates the
				// request; the request carries the token, the order number and type "2", and a
				// success reloads the detail.
				crmrp.showAtLocation(view, Gravity.CENTER, 0, 0);
				crmrp.setOnReason(new ChooseRetuanMoneyReasonPop.OnReason() {
					@Override
					public void getSelect(String select) {
						selReason = select;
						if (!selReason.equals("")) {
							Map<String, String> paramsMap = new HashMap<>();
							paramsMap.put("mtoken", UserInfo.getInstance().getMtoken() + "");
							paramsMap.put("orderno", orderNo);
							paramsMap.put("type", "2");
							AsyncHttpUtil.post(context, 0, "product.Coupon.setOrderStatus", paramsMap, new JsonGeted() {
								@Override
								public void jsonGeted(String json) {
									ToastUtils.show(context, "取消成功！");
									requestHttpGetOrderDetail();
								}
							});
						}
					}
				});
				break;
			case R.id.tv_delorder:
				orderAction("确定删除订单?", R.id.tv_delorder);
				break;
			case R.id.tv_pay:
				// Opens payment with request code 220; onActivityResult checks the result code,
				// and onResume also reloads the detail on return.
				Intent intent=new Intent(context, ChoosePayActivity.class);
				intent.putExtra("orderNo",orderNo);
				intent.putExtra("orderType",1);
				startActivityForResult(intent, 220);
				break;
			case R.id.tv_extend_logistics:
				orderAction("确认延长收货时间？每笔订单只能延迟一次哦", R.id.tv_extend_logistics);
				break;
			// The only handler here that checks for a missing model before reading it.
			case R.id.order_detail_mall_name:
				if(orderStoreRecDetailModel==null){
					break;
				}
				Intent intentMall=new Intent(context, MallHomeActivity.class);
				intentMall.putExtra("businessid", orderStoreRecDetailModel.getData().getBusinessid());
				context.startActivity(intentMall);
				break;
		}
	}
	/**
	 * Shows a confirmation with msg; on OK it forwards id and this screen's order number to
	 * requestHttp, and cancel does nothing.
	 */
	private void orderAction(String msg, final int id) {
		DefaultDialog.getInstance(context, false, msg, new DefaultDialog.Click() {

			@Override
			public void ok() {
				switch (id) {
					case R.id.tv_complete:
						//确认收货
						requestHttp(orderNo, R.id.tv_complete);
						break;
					case R.id.tv_delorder:
						//删除订单
						requestHttp(orderNo, R.id.tv_delorder);
						break;
					case R.id.tv_extend_logistics:
						//申请延长收货
						requestHttp(orderNo, R.id.tv_extend_logistics);
						break;
				}
			}

			@Override
			public void cancel() {

			}
		}).show();
	}

	/**
	 * 按钮id来区分操作
	 *
	 * @param orderNo 订单号或退款编号
	 * @param id      操作按钮id
	 */
	private void requestHttp(String orderNo, final int id) {
		Map<String, String> paramsMap = new HashMap<>();
		paramsMap.put("mtoken", UserInfo.getInstance().getMtoken() + "");
		switch (id) {
			case R.id.tv_complete:
				paramsMap.put("orderno", orderNo+"");
				AsyncHttpUtil.post(context, 0, "order.stoindex.confirmorder", paramsMap, new JsonGeted() {
					@Override
					public void jsonGeted(String json) {
						Intent intent = new Intent().setClass(context, SuccessfulTradeActivity.class);
						// Reads the field, because the parameter shadows it; for this action
						// orderAction passes the same value.
						intent.putExtra("ORDER_NUM", OrderStoreRecDetailActivity.this.orderNo);
						intent.putExtra("detail", true);
						intent.putExtra("type", 3);
						context.startActivity(intent);
					}
				});
				break;
			case R.id.tv_delorder:
				paramsMap.put("orderno", orderNo+"");
				paramsMap.put("type", "6");
				AsyncHttpUtil.post(context, 0, "product.Coupon.setOrderStatus", paramsMap, new JsonGeted() {
					@Override
					public void jsonGeted(String json) {
						ToastUtils.showLongToast(context, "删除订单成功");
						// After a delete the order no longer applies, so the screen closes instead
						// of reloading.
						finish();
					}
				});
				break;
			case R.id.tv_extend_logistics:
				paramsMap.put("orderno", orderNo+"");
				AsyncHttpUtil.post(context, 0, "order.storefund.extendedreceipt", paramsMap, new JsonGeted() {
					@Override
					public void jsonGeted(String json) {
						ToastUtils.showLongToast(context, "延迟收货成功");
						requestHttpGetOrderDetail();
					}
				});
				break;
			case R.id.tv_remind_deliver:
				paramsMap.put("orderno", orderNo+"");
				AsyncHttpUtil.post(context, "order.storefund.remindshipping", paramsMap, new JsonGeted() {
					@Override
					public void jsonGeted(String json) {
						ToastUtils.showLongToast(context, "提醒卖家发货成功");
					}
				});
				break;
			case R.id.tv_tytk:
			case R.id.tv_jjtk:
				// Reject sends status "2" and accept sends "1"; e.g. a tv_tytk click posts
				// retreat_status "1" with the refund id.
				paramsMap.put("retreat_id", orderNo+"");
				paramsMap.put("retreat_status", id == R.id.tv_jjtk ? "2" : "1");
				AsyncHttpUtil.post(context, 0, "stobusiness.stomanagerorder.bussetstatus", paramsMap, new JsonGeted() {
					@Override
					public void jsonGeted(String json) {
						requestHttpGetOrderDetail();
					}
				});
				break;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("牛品订单详情");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("牛品订单详情");
		MobclickAgent.onResume(this);
		requestHttpGetOrderDetail();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == 220){
			requestHttpGetOrderDetail();
		}
	}
}
