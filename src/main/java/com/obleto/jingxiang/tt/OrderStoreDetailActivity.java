/*
 * Shows the full detail of one store order and lets either the buyer or, when the "rotype" extra
 * is 1, the business act on it. onResume fetches the order by its number. setData parses the JSON
 * into the shared model field, fills every view and shows only the buttons whose action codes
 * arrive in the order's action list. It then builds the product list adapter from that same model.
 * Button clicks either open another screen with values taken from model, or post a request and, on
 * success, usually refetch the detail so the screen redraws. model starts null, so handlers that
 * read it depend on at least one detail response having been parsed.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.LogisticsDetailModel;
import com.obleto.jingxiang.entity.ProductOrderModel;
import com.obleto.jingxiang.entity.ProductOrderModel.ProItem;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.GsonUtils;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.PreferencesUtils;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.widget.ChooseRetuanMoneyReasonPop;
import com.obleto.jingxiang.widget.CostomerNnhServerPop;
import com.obleto.jingxiang.widget.CostomerStoreServerPop;
import com.obleto.jingxiang.widget.CustomListview;
import com.obleto.jingxiang.widget.DefaultDialog;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门店带服务的订单，订单详情
 */

public class OrderStoreDetailActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * The activity itself, kept so that anonymous callbacks and the inner adapter classes can
	 * inflate views, start activities and show toasts.
	 */
	private Context context;
	/**
	 * Cancel reasons handed to the cancel popup in viewInit; the text the user picks there is sent
	 * to the server as the cancel reason.
	 */
	private String[] years;

	private ListView melv;
	private boolean isPaySuc;
	/**
	 * Order number from the "ORDER_NUM" extra. It is sent with the detail request and passed on to
	 * the pay, comment and refund screens, and onNewIntent replaces it when the activity is
	 * reused.
	 */
	private String orderNo;
	private ClipboardManager mClipBoardManager;
	private TextView order_detail_status;
	private RelativeLayout logistics_layout;
	private RelativeLayout rl_integral;
	//物流信息
	private TextView contentTV,timeTV;


	private TextView order_detail_receiver_name;
	private TextView order_detail_receiver_phone;
	private TextView order_detail_receiver_address;

	//订单信息
	private TextView order_detail_order_num;
	private TextView order_detail_order_create_time;
	private TextView order_detail_pay_time;
	private TextView order_detail_deliver_time;
	private TextView order_detail_complete_time;
	//价格信息
	private TextView order_detail_bull;
	private TextView order_detail_total_price;
	private TextView order_detail_freight_price;
	private TextView order_detail_real_amount;
	private TextView amount_tv;
	private TextView order_fei;
	private TextView order_detail_mall_name;
	private TextView order_detail_receiver_idnumber;

	private RelativeLayout pay_layout;
	private TextView tvPayTitle;
	private TextView order_statusinfo;

	/**
	 * Parsed order, replaced on every detail response; the click handlers and each new adapter
	 * read whichever object is current.
	 */
	private ProductOrderModel model;
	private Double freight;

	private ChooseRetuanMoneyReasonPop crmrp;
	/**
	 * Formats amounts with exactly two decimals, so 3 becomes "3.00" and 12.5 becomes "12.50".
	 */
	private DecimalFormat df=new DecimalFormat("0.00");

	private TextView tv_complete;
	private TextView tv_evaluate;
	private TextView tv_after_sale;
	private TextView tv_remind_deliver;
	private TextView tv_cancelorder;
	private TextView tv_pay;
	private TextView tv_delorder;
	private TextView tv_extend_logistics;
	private TextView tv_check_logistics;

	/**
	 * Last reason picked in the cancel popup; an empty value means nothing was picked and no
	 * cancel request is sent.
	 */
	private String  selReason="";
	//服务 订单
	private TextView tv_fahuo;
	private TextView tv_ckwl;

	private TextView tv_xgwl;
	private TextView tv_jjtk;
	private TextView tv_tytk;
	private TextView tv_qrsh;
	private TextView tv_sjchwl;
	//1：商家，其他：用户
	private int rotype=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before viewInit looks up views; order data is not loaded here but
		// in onResume, which Android runs after onCreate.
		setContentView(R.layout.activity_store_order_details);
		context=this;
		rotype=getIntent().getIntExtra("rotype",0);
		viewInit();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only orderNo and isPaySuc are swapped here; Android calls onResume afterwards, and that
		// refetches the detail for the new number.
		super.onNewIntent(intent);
		orderNo=intent.getStringExtra("ORDER_NUM");
		isPaySuc=intent.getBooleanExtra("isPaySuc", false);
	}

	/**
	 * Binds views and click listeners and creates the cancel popup once; it reads only intent
	 * extras, never server data, so it is safe to run before the first response.
	 */
	private void viewInit() {

		findViewById(R.id.tv_back).setOnClickListener(this);
		melv=(CustomListview) findViewById(R.id.confirm_pro_lv);
		orderNo=getIntent().getStringExtra("ORDER_NUM");
		isPaySuc=getIntent().getBooleanExtra("isPaySuc",false);
		mClipBoardManager=(ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		order_detail_status=(TextView) findViewById(R.id.order_detail_status);
		logistics_layout= (RelativeLayout) findViewById(R.id.logistics_layout);
		rl_integral= (RelativeLayout) findViewById(R.id.rl_integral);
		logistics_layout.setOnClickListener(this);
		contentTV=(TextView) findViewById(R.id.content_tv);
		timeTV=(TextView)  findViewById(R.id.time_tv);

		order_detail_receiver_name=(TextView) findViewById(R.id.order_detail_receiver_name);
		order_detail_receiver_phone=(TextView) findViewById(R.id.order_detail_receiver_phone);
		order_detail_receiver_address=(TextView) findViewById(R.id.order_detail_receiver_address);
		order_detail_order_num=(TextView) findViewById(R.id.order_detail_order_num);
		order_detail_order_create_time=(TextView) findViewById(R.id.order_detail_order_create_time);
		order_detail_pay_time=(TextView) findViewById(R.id.order_detail_pay_time);
		order_detail_deliver_time=(TextView) findViewById(R.id.order_detail_deliver_time);
		order_detail_complete_time=(TextView) findViewById(R.id.order_detail_complete_time);
		order_detail_bull=(TextView) findViewById(R.id.order_detail_bull);
		order_detail_freight_price=(TextView) findViewById(R.id.order_detail_freight_price);
		order_detail_real_amount=(TextView) findViewById(R.id.order_detail_toto);
		pay_layout= (RelativeLayout) findViewById(R.id.pay_layout);
		amount_tv=(TextView) findViewById(R.id.amount_tv);
		order_detail_mall_name=(TextView) findViewById(R.id.order_detail_mall_name);
		order_detail_mall_name.setOnClickListener(this);
		tvPayTitle=(TextView) findViewById(R.id.tv_pay_title);

		order_detail_total_price=(TextView) findViewById(R.id.order_detail_total_price);
		order_statusinfo=(TextView)findViewById(R.id.order_statusinfo);
		order_detail_receiver_idnumber=(TextView) findViewById(R.id.order_detail_receiver_idnumber);
		//邮费信息
		order_fei=(TextView) findViewById(R.id.order_fei);
		findViewById(R.id.mall_call_rl).setOnClickListener(this);
		//订单操作添加
		tv_complete=(TextView) findViewById(R.id.tv_complete);
		tv_complete.setOnClickListener(this);
		tv_pay=(TextView) findViewById(R.id.tv_pay);
		tv_pay.setOnClickListener(this);
		tv_cancelorder=(TextView) findViewById(R.id.tv_cancelorder);
		tv_cancelorder.setOnClickListener(this);
		tv_remind_deliver=(TextView) findViewById(R.id.tv_remind_deliver);
		tv_remind_deliver.setOnClickListener(this);
		tv_evaluate=(TextView) findViewById(R.id.tv_evaluate);
		tv_evaluate.setOnClickListener(this);
		tv_after_sale=(TextView) findViewById(R.id.tv_after_sale);
		tv_after_sale.setOnClickListener(this);
		tv_delorder=(TextView) findViewById(R.id.tv_delorder);
		tv_delorder.setOnClickListener(this);
		tv_extend_logistics=(TextView) findViewById(R.id.tv_extend_logistics);
		tv_extend_logistics.setOnClickListener(this);
		tv_check_logistics=(TextView)findViewById(R.id.tv_check_logistics);
		tv_check_logistics.setOnClickListener(this);
		findViewById(R.id.tv_after_sale).setOnClickListener(this);
		//复制
		order_detail_order_num.setOnClickListener(this);

		//取消订单的弹窗
		crmrp=new ChooseRetuanMoneyReasonPop(context);
		//取消原因
		years = new String[]{"我不想买了", "信息填写错误，重新拍","卖家缺货","同城见面交易","其他"};
		crmrp.setData(years);


		//商家
		tv_fahuo=(TextView)findViewById(R.id.tv_fahuo);
		tv_ckwl=(TextView)findViewById(R.id.tv_ckwl);
		tv_xgwl=(TextView)findViewById(R.id.tv_xgwl);
		tv_jjtk=(TextView)findViewById(R.id.tv_jjtk);
		tv_tytk=(TextView)findViewById(R.id.tv_tytk);
		tv_qrsh=(TextView)findViewById(R.id.tv_qrsh);
		tv_sjchwl=(TextView)findViewById(R.id.tv_sjchwl);
		tv_fahuo.setOnClickListener(this);
		tv_ckwl.setOnClickListener(this);
		tv_xgwl.setOnClickListener(this);
		tv_jjtk.setOnClickListener(this);
		tv_tytk.setOnClickListener(this);
		tv_qrsh.setOnClickListener(this);
		tv_sjchwl.setOnClickListener(this);


	}

	//获取订单详情
	private void requestHttpGetOrderDetail(){
		Map<String,String> params = new HashMap<String,String>();
		params.put("mtoken",""+UserInfo.getInstance().getMtoken());
		// Concatenating with an empty string sends the text "null" when orderNo is null, instead
		// of leaving the key out.
		params.put("orderno",""+orderNo);
		String url="";
		if(rotype==1) {
			url = "stobusiness.stomanagerorder.busorderdetail"; //商家
		}else{
			url = "order.stoindex.orderdetail"; //用户
		}
		AsyncHttpUtil.post(context,0,url, params, new JsonGeted() {
			@Override
			public void jsonGeted(String response) {
				try {
					JSONObject object = new JSONObject(response).getJSONObject("data")
							.getJSONObject("orderdetail");
					setData(object.toString());
				}catch(JSONException e){
					e.printStackTrace();
				}
			}

			@Override
			public void requestErrorNot200(String error) {
				super.requestErrorNot200(error);
			}

			@Override
			public void requestFailure() {
				super.requestFailure();
			}
		});
	}


	/**
	 * The data must parse into a ProductOrderModel whose nested receipt address, status object,
	 * action list and time strings are present. Nested getters and equals calls below run without
	 * null checks, so a missing part throws here. Views are only filled after the model is
	 * assigned, and the adapter is built last from that model.
	 */
	private void setData(String data) {
		model=(ProductOrderModel) GsonUtils.fromJsonType(data, new TypeToken<ProductOrderModel>() {}.getType());


		order_detail_status.setText(model.getOrderstatusstr().getStatusstr());
		// The logistics row appears only when the tracking number is non-null and non-empty; in
		// that case getLogistics fills its text asynchronously, after this method returns.
		if (!(model.getReceipt_address().getExpress_no()==null || model.getReceipt_address().getExpress_no().equals(""))) {
			logistics_layout.setVisibility(View.VISIBLE);
			getLogistics(model.getReceipt_address().getExpress_name(),model.getReceipt_address().getExpress_no());
		}else{
			logistics_layout.setVisibility(View.GONE);
		}

		order_detail_receiver_name.setText("收货人："+model.getReceipt_address().getRealname());
		order_detail_receiver_phone.setText(model.getReceipt_address().getMobile());
		order_detail_receiver_address.setText(model.getReceipt_address().getCity()+model.getReceipt_address().getAddress());
		order_fei.setText(model.getReceipt_address().getExpress_title());
		// These three views are looked up on every call rather than kept in fields.
		RelativeLayout rl_nb = (RelativeLayout) findViewById(R.id.rl_nb);
		TextView tv_nb_uid = (TextView) findViewById(R.id.tv_nb_uid);
		TextView tv_nb_uid_ = (TextView) findViewById(R.id.tv_nb_uid_);

		// The title is set before the check, so it is filled even when the row stays hidden.
		tv_nb_uid_.setText(model.getNbtctitle());

		// Only "1" shows the row; any other value hides it, and the getter must not return null
		// because equals is called on it.
		if(model.getIsnbtc().equals("1")){//0：不是，1：是
			rl_nb.setVisibility(View.VISIBLE);
			tv_nb_uid.setText(model.getNbtcuid());
		}else {
			rl_nb.setVisibility(View.GONE);
		}

		// The ID number line is shown only when isabroad is "1".
		if(model.getIsabroad().equals("1")){
			order_detail_receiver_idnumber.setVisibility(View.VISIBLE);
			order_detail_receiver_idnumber.setText("身份证号 "+model.getReceipt_address().getIdnumber());
		}else{
			order_detail_receiver_idnumber.setVisibility(View.GONE);
		}

		order_detail_mall_name.setText(model.getBusinessname());


		// Builds a lookup from action type to action name out of the order-level action list; a
		// repeated type keeps the last name. Each check below tests only whether a key is present;
		// the names themselves are not put on the buttons. An empty list hides every action
		// button.
		Map<String ,String > map= new HashMap<String ,String >();
		for (int i = 0; i < model.getOrderact().size(); i++) {
			map.put(model.getOrderact().get(i).getActtype(), model.getOrderact().get(i).getActname());
		}

		// Keys 1, 2, 3, 6, 7, 8, 9, 10 and 11 drive the buyer buttons for pay, cancel, remind,
		// extend receipt, check logistics, complete, evaluate, after-sale and delete, in that
		// order.
		if (map.get("1") == null) {
			tv_pay.setVisibility(View.GONE);

		} else {
			tv_pay.setVisibility(View.VISIBLE);

		}
		if (map.get("2") == null) {
			tv_cancelorder.setVisibility(View.GONE);

		} else {
			tv_cancelorder.setVisibility(View.VISIBLE);

		}
		if (map.get("3") == null) {
			tv_remind_deliver.setVisibility(View.GONE);

		} else {
			tv_remind_deliver.setVisibility(View.VISIBLE);

		}
		if (map.get("6") == null) {
			tv_extend_logistics.setVisibility(View.GONE);

		} else {
			tv_extend_logistics.setVisibility(View.VISIBLE);

		}

		if (map.get("7") == null) {
			tv_check_logistics.setVisibility(View.GONE);

		} else {
			tv_check_logistics.setVisibility(View.VISIBLE);

		}

		if (map.get("8") == null) {
			tv_complete.setVisibility(View.GONE);

		} else {
			tv_complete.setVisibility(View.VISIBLE);

		}
		if (map.get("9") == null) {
			tv_evaluate.setVisibility(View.GONE);

		} else {
			tv_evaluate.setVisibility(View.VISIBLE);

		}
		if (map.get("10") == null) {
			tv_after_sale.setVisibility(View.GONE);

		} else {
			tv_after_sale.setVisibility(View.VISIBLE);

		}


		if (map.get("11") == null) {
			tv_delorder.setVisibility(View.GONE);

		} else {
			tv_delorder.setVisibility(View.VISIBLE);

		}
		// Order status "5" hides the payment summary block; every other status shows it.
		if (model.getOrderstatus().equals("5")) {
			pay_layout.setVisibility(View.GONE);
		} else {
			pay_layout.setVisibility(View.VISIBLE);
		}

//商家操作

		if (map.get("20") == null) {
			tv_fahuo.setVisibility(View.GONE);
		} else {
			tv_fahuo.setVisibility(View.VISIBLE);
		}

		if (map.get("21") == null) {
			tv_ckwl.setVisibility(View.GONE);
		} else {
			tv_ckwl.setVisibility(View.VISIBLE);
		}

		if (map.get("22") == null) {
			tv_xgwl.setVisibility(View.GONE);
		} else {
			tv_xgwl.setVisibility(View.VISIBLE);
		}

		if (map.get("26") == null) {
			tv_jjtk.setVisibility(View.GONE);
		} else {
			tv_jjtk.setVisibility(View.VISIBLE);
		}

		if (map.get("23") == null) {
			tv_tytk.setVisibility(View.GONE);
		} else {
			tv_tytk.setVisibility(View.VISIBLE);
		}

		if (map.get("27") == null) {
			tv_qrsh.setVisibility(View.GONE);
		} else {
			tv_qrsh.setVisibility(View.VISIBLE);
		}

		if (map.get("28") == null) {
			tv_sjchwl.setVisibility(View.GONE);
		} else {
			tv_sjchwl.setVisibility(View.VISIBLE);
		}



		// Only status "0" gets the "需付款" title; every other status is labelled "已付款".
		if(model.getOrderstatus().equals("0")){
			tvPayTitle.setText("需付款");
		}else {
			tvPayTitle.setText("已付款");
		}

		// With total 12.5 and bull 3, the first branch gives "¥12.50+3.00" followed by the unit.
		// The cash-only branch concatenates the raw double, giving "¥12.5". The bull-only branch
		// gives "3.00" plus the unit, and the last branch covers both being zero, giving "¥0.0".
		if(model.getTotalamount()>0.00&&model.getBullamount()>0.00){///两者都大于0
			amount_tv.setText("¥"+df.format(model.getTotalamount())+"+"+df.format(model.getBullamount())+model.getProductunit());
		}else if(model.getTotalamount()>0.00&&model.getBullamount()==0.00){///母币为0 就不显示
			amount_tv.setText("¥"+model.getTotalamount());
		}else if(model.getTotalamount()==0.00&&model.getBullamount()>0.00){
			amount_tv.setText(df.format(model.getBullamount())+model.getProductunit());
		}else {
			amount_tv.setText("¥"+model.getTotalamount());
		}
		freight =model.getActualfreight();
		order_detail_total_price.setText("¥"+df.format(model.getProductamount()));
		// The deduction row is hidden only for "0", but its text is set below in either case.
		if(model.getIsdeductemall().equals("0")){
			rl_integral.setVisibility(View.GONE);
		}else{
			rl_integral.setVisibility(View.VISIBLE);
		}
		order_detail_bull.setText(model.getDeductemall());
		// Freight is concatenated unformatted, so 8 shows as "¥8.0".
		order_detail_freight_price.setText("¥"+model.getActualfreight());

		// The paid amount adds freight to the product amount. For example, 100 and 8 with bull 2
		// give "¥108.00 + 2.00" followed by the unit. When the product amount is not positive, the
		// last branch shows only the bull part and leaves freight out.
		if(model.getProductamount()>0&&model.getBullamount()>0){
			order_detail_real_amount.setText("¥"+df.format(model.getProductamount()+model.getActualfreight())+" + "+df.format(model.getBullamount())+model.getProductunit());
		}else if(model.getProductamount()>0&&model.getBullamount()==0){
			order_detail_real_amount.setText("¥"+df.format(model.getProductamount()+model.getActualfreight()));
		}else{
			order_detail_real_amount.setText(df.format(model.getBullamount())+model.getProductunit());
		}
		order_detail_order_num.setText("订单编号："+model.getOrderno());
		order_detail_order_create_time.setText("创建时间："+model.getAddtime());
		// Each time row is hidden when its string is empty; these getters must not return null
		// because equals is called on them.
		if(model.getPaytime().equals("")) {
			order_detail_pay_time.setVisibility(View.GONE);
		}else {
			order_detail_pay_time.setVisibility(View.VISIBLE);
			order_detail_pay_time.setText("付款时间："+model.getPaytime());
		}
		if(model.getDelivertime().equals("")) {
			order_detail_deliver_time.setVisibility(View.GONE);
		}else {
			order_detail_deliver_time.setVisibility(View.VISIBLE);
			order_detail_deliver_time.setText("发货时间："+model.getDelivertime());
		}
		if(model.getFinish_time().equals("")) {
			order_detail_complete_time.setVisibility(View.GONE);
		}else {
			order_detail_complete_time.setVisibility(View.VISIBLE);
			order_detail_complete_time.setText("成交时间："+model.getFinish_time());
		}
		if(model.getOrderstatusstr().getStatusinfo().equals("")) {
			order_statusinfo.setVisibility(View.GONE);
		}else {
			order_statusinfo.setVisibility(View.VISIBLE);
			order_statusinfo.setText(model.getOrderstatusstr().getStatusinfo());
		}


		// A new adapter is created on every refresh because it copies its fields from model at
		// construction, which is also why this comes last.
		PruductAdapter pruA=new PruductAdapter();
		melv.setAdapter(pruA);
	}


	/**
	 * Lists one row per item of the current order and attaches per-item comment and return buttons
	 * from each item's own action list.
	 */
	public class PruductAdapter extends BaseAdapter {

		/**
		 * Captured once when the adapter is built; a later model replacement only takes effect
		 * through the next adapter set by setData.
		 */
		List<ProItem> items=model.getOrderitem();
		String businessName=model.getBusinessname();
		String businessId=model.getBusinessid();
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Uses the holder stored in the view tag to reuse rows. Every bind resets and re-applies
		 * the price text, the button visibility and the click listeners, so a recycled row never
		 * keeps another item's state.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodlerChild viewHodler;
			if (convertView == null) {
				convertView=LayoutInflater.from(context).inflate(R.layout.item_confirm_product_content, null);
				viewHodler=new ViewHodlerChild();
				viewHodler.couponLayout=(RelativeLayout) convertView.findViewById(R.id.connect_layout);
				viewHodler.llBottom=(LinearLayout) convertView.findViewById(R.id.confirm_pro_content_bottom);
				viewHodler.ivPic=(ImageView) convertView.findViewById(R.id.iv_itemproimg);
				viewHodler.TvName=(TextView) convertView.findViewById(R.id.tv_itemproname);
				viewHodler.tvNum=(TextView) convertView.findViewById(R.id.tv_itempronum);
				viewHodler.tvPrice=(TextView) convertView.findViewById(R.id.tv_itemproprice);
				viewHodler.tvStandard=(TextView) convertView.findViewById(R.id.tv_itemprospec);
				viewHodler.tvTotalNum=(TextView) convertView.findViewById(R.id.item_confire_num);
				viewHodler.tvPostMoney=(TextView) convertView.findViewById(R.id.item_confirm_pro_content_shopfreight);
				viewHodler.tvReturn=(TextView) convertView.findViewById(R.id.tv_return);
				viewHodler.tv_comment=(TextView) convertView.findViewById(R.id.tv_comment);
				viewHodler.rl_buy_num=(RelativeLayout) convertView.findViewById(R.id.rl_buy_num);
				// Hidden once at inflation and never shown again, so recycled rows keep it hidden.
				viewHodler.rl_buy_num.setVisibility(View.GONE);
				convertView.setTag(viewHodler);
			}else{
				viewHodler=(ViewHodlerChild) convertView.getTag();
			}
			// Inside getView this local shadows the activity's model field, so model here means
			// the item.
			final ProItem model=items.get(position);
			viewHodler.llBottom.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(model.getThumb(), viewHodler.ivPic, ImageLoaderHelper.options_200_200);
			viewHodler.TvName.setText(model.getProductname());
			viewHodler.tvNum.setText("X"+model.getProductnum());

			String str="";
			// Same three-way price rule as the order total, using the item's price, bull and unit:
			// price 19.9 with bull 2 gives "¥19.90+2.00" followed by the unit.
			if(model.getProuctprice()>0&&model.getBullamount()>0){
				str="¥"+df.format(model.getProuctprice())+"+"+df.format(model.getBullamount())+""+model.getProductunit();
			}else if(model.getProuctprice()>0&&model.getBullamount()==0){
				str="¥"+df.format(model.getProuctprice());
			}else{
				str=df.format(model.getBullamount())+""+model.getProductunit();
			}
			viewHodler.tvPrice.setText(str);
			viewHodler.tvStandard.setText(""+model.getSkudetail());
			// Both buttons and their listeners are cleared before rebinding; without this, a row
			// recycled from another item would keep that item's button and listener.
			viewHodler.tvReturn.setVisibility(View.GONE);
			viewHodler.tv_comment.setVisibility(View.GONE);
			viewHodler.tvReturn.setOnClickListener(null);
			viewHodler.tv_comment.setOnClickListener(null);
			// With one action, type "9" goes on tv_comment and any other type on tvReturn. A
			// listener is attached only when act is "1", so otherwise the button shows its name
			// but does nothing when tapped.
			if (model.getOrderact().size() == 1) {
				if(model.getOrderact().get(0).getActtype().equals("9")){
					viewHodler.tv_comment.setVisibility(View.VISIBLE);
					viewHodler.tv_comment.setText(model.getOrderact().get(0).getActname());
					if (model.getOrderact().get(0).getAct().equals("1")) {
						viewHodler.tv_comment.setOnClickListener(new BtnClickListener(items.get(position), 0));
					}
				}else{
					viewHodler.tvReturn.setVisibility(View.VISIBLE);
					viewHodler.tvReturn.setText(model.getOrderact().get(0).getActname());
					if (model.getOrderact().get(0).getAct().equals("1")) {
						Log.e("tvReturn", "tvReturn-------------");
						viewHodler.tvReturn.setOnClickListener(new BtnClickListener(items.get(position), 0));
					}
				}
			} else if(model.getOrderact().size() == 2){
				if(model.getOrderact().get(0).getActtype().equals("9")){
					viewHodler.tv_comment.setVisibility(View.VISIBLE);
					viewHodler.tv_comment.setText(model.getOrderact().get(0).getActname());
					viewHodler.tvReturn.setVisibility(View.VISIBLE);
					viewHodler.tvReturn.setText(model.getOrderact().get(1).getActname());

					if (model.getOrderact().get(0).getAct().equals("1")) {
						viewHodler.tv_comment.setOnClickListener(new BtnClickListener(items.get(position), 0));
					}

					if (model.getOrderact().get(1).getAct().equals("1")) {
						viewHodler.tvReturn.setOnClickListener(new BtnClickListener(items.get(position), 1));
					}

				}else{
					viewHodler.tv_comment.setVisibility(View.VISIBLE);
					viewHodler.tv_comment.setText(model.getOrderact().get(1).getActname());
					viewHodler.tvReturn.setVisibility(View.VISIBLE);
					viewHodler.tvReturn.setText(model.getOrderact().get(0).getActname());

					if (model.getOrderact().get(0).getAct().equals("1")) {
						viewHodler.tvReturn.setOnClickListener(new BtnClickListener(items.get(position), 0));
					}

					if (model.getOrderact().get(1).getAct().equals("1")) {
						viewHodler.tv_comment.setOnClickListener(new BtnClickListener(items.get(position), 1));
					}

				}

			}else {
				viewHodler.tvReturn.setVisibility(View.GONE);
				viewHodler.tv_comment.setVisibility(View.GONE);
			}

			//点击数据跳转
			viewHodler.couponLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context,StoreProDetailActivity.class);
					intent.putExtra("goodstype", "1");
					intent.putExtra("productId", model.getProductid());
					startActivity(intent);
				}
			});

			return convertView;
		}
		/**
		 * Holds the row's views between binds through setTag and getTag.
		 */
		class ViewHodlerChild{
			private RelativeLayout couponLayout;
			private TextView TvName,tvNum,tvPrice,tvStandard,tvTotalNum,tvPostMoney,tvReturn,tv_comment;
			private ImageView ivPic;
			private LinearLayout llBottom;
			private RelativeLayout rl_buy_num;
		}

		/**
		 * Dispatches on the id of the tapped view, not on the action type. tv_comment always opens
		 * the comment screen, while tv_return looks up the action at index and branches on its
		 * type.
		 */
		private  class BtnClickListener implements View.OnClickListener{//评价和退货按钮的点击处理
			/**
			 * Position of the chosen action within the item's own action list.
			 */
			private int index;//哪一个
			private ProItem proModel;

			public BtnClickListener(ProItem proModel, int index) {
				this.proModel = proModel;
				this.index=index;
			}


			@Override
			public void onClick(View arg0) {
				switch (arg0.getId()) {
					case R.id.tv_comment:
						Intent it3 = new Intent();
						it3.setClass(context, StoreAPublishCommentActivity.class);
						it3.putExtra("productImg", proModel.getThumb());
						it3.putExtra("orderno", orderNo);
						it3.putExtra("productId",proModel.getProductid());
						it3.putExtra("productSpecs",proModel.getSkudetail());
						it3.putExtra("productName",proModel.getProductname());
						it3.putExtra("skuid",proModel.getSkuid());
						it3.putExtra("productNum",proModel.getProductnum());
						it3.putExtra("businessName",businessName);
						it3.putExtra("businessId", businessId);

						// Rebuilds the row's price text, but the unit comes from the activity's
						// order model, because the item variable of getView is not in scope here.
						String str3="";
						if(proModel.getProuctprice()>0&&proModel.getBullamount()>0){
							str3="¥"+df.format(proModel.getProuctprice())+"+"+df.format(proModel.getBullamount())+""+model.getProductunit();
						}else if(proModel.getProuctprice()>0&&proModel.getBullamount()==0){
							str3="¥"+df.format(proModel.getProuctprice());
						}else{
							str3=df.format(proModel.getBullamount())+""+model.getProductunit();
						}
						it3.putExtra("productPrice",str3);
						startActivity(it3);
						break;
					case R.id.tv_return:

						Log.e("tvReturn", "tvReturn2222222222222");
						// The type is read from the item's action list at the stored index, so the
						// index must be the one passed when this listener was created.
						String acttype=proModel.getOrderact().get(index).getActtype();

						switch (acttype) {
							// Type "4" opens the refund screen. money is unit amount times
							// quantity: price 19.9 with productnum "3" gives "¥59.70", while
							// proPrice keeps the per-unit "¥19.90". productnum must be an integer
							// string, or Integer.parseInt throws a NumberFormatException.
							case "4":
								Intent it2 = new Intent();
								it2.putExtra("type", 2);
								it2.setClass(context, StoreRefundMoneyActivity.class);
								it2.putExtra("proImg", proModel.getThumb());
								it2.putExtra("orderno", orderNo);
								it2.putExtra("productid", proModel.getProductid());
								it2.putExtra("proSpec", proModel.getSkudetail());
								it2.putExtra("proName",proModel.getProductname());
								it2.putExtra("skuid",proModel.getSkuid());
								it2.putExtra("proNum",proModel.getProductnum());
								String str="";
								if(proModel.getProuctprice()>0&&proModel.getBullamount()>0){
									str="¥"+df.format(proModel.getProuctprice()*Integer.parseInt(proModel.getProductnum()))+"+"+df.format(proModel.getBullamount()*Integer.parseInt(proModel.getProductnum()))+""+model.getProductunit();

									String str2=""+"¥"+df.format(proModel.getProuctprice())+"+"+df.format(proModel.getBullamount())+""+model.getProductunit();
									it2.putExtra("proPrice", str2);
								}else if(proModel.getProuctprice()>0&&proModel.getBullamount()==0){
									str="¥"+df.format(proModel.getProuctprice()*Integer.parseInt(proModel.getProductnum()));


									String str2=""+"¥"+df.format(proModel.getProuctprice());
									it2.putExtra("proPrice", str2);
								}else{
									str=df.format(proModel.getBullamount()*Integer.parseInt(proModel.getProductnum()))+""+model.getProductunit();

									String str2=""+df.format(proModel.getBullamount())+""+model.getProductunit();
									it2.putExtra("proPrice", str2);
								}
								it2.putExtra("money", str);
								startActivity(it2);
								break;
							// Type "10" opens the service choice screen with the quantity parsed
							// to an int and the raw unit price and bull as doubles.
							case "10":
								Intent it2b = new Intent();
								it2b.setClass(context, OrderSelectServiceActivity.class);
								it2b.putExtra("type", 2);
								it2b.putExtra("orderno", orderNo);
								it2b.putExtra("productid", proModel.getProductid());
								it2b.putExtra("skuid",proModel.getSkuid());
								it2b.putExtra("productNum",Integer.parseInt(proModel.getProductnum()));
								it2b.putExtra("money",proModel.getProuctprice());
								it2b.putExtra("bull",proModel.getBullamount());
								startActivity(it2b);
								break;
							// Types "15" and "16" open the two return detail screens with just the
							// order, product and SKU ids; any other type does nothing.
							case "15":
								Intent it2c = new Intent();
								it2c.setClass(context, StoreReturnDetailActivity.class);
								it2c.putExtra("orderno", orderNo);
								it2c.putExtra("productid", proModel.getProductid());
								it2c.putExtra("skuid",proModel.getSkuid());
								startActivity(it2c);
								break;
							case "16":
								Intent it2d = new Intent();
								it2d.setClass(context, StoreReturnSucceedDetailActivity.class);
								it2d.putExtra("orderno", orderNo);
								it2d.putExtra("productid", proModel.getProductid());
								it2d.putExtra("skuid",proModel.getSkuid());
								startActivity(it2d);
								break;
						}
						break;
				}
			}
		}
	}




	@Override
	public void onClick(View v) {
		// Every case except back, copy and the two popups reads model, so it relies on a detail
		// response having been parsed first.
		switch (v.getId()) {
			case R.id.tv_back:
				finish();
				break;


			// Copies the whole displayed text, including the "订单编号：" prefix, not only the number.
			case R.id.order_detail_order_num:
				mClipBoardManager.setText(order_detail_order_num.getText().toString());
				ToastUtils.show(context, "订单号已复制");
				break;
			// Uses the first order item's image, so the order needs at least one item; the express
			// name and number come from the receipt address.
			case R.id.logistics_layout:
				Intent  intent=new Intent(context,LogisticsDetailActivity.class);
				intent.putExtra("img_url",model.getOrderitem().get(0).getThumb());
				intent.putExtra("express_name",model.getReceipt_address().getExpress_name());
				intent.putExtra("express_no",model.getReceipt_address().getExpress_no());
				context.startActivity(intent);
				break;
			//电商，跳转店铺
			case R.id.order_detail_mall_name:
				Intent intentMall=new Intent(context, MallHomeActivity.class);
				intentMall.putExtra("businessid", model.getBusinessid());
				context.startActivity(intentMall);
				break;

			// tv_fahuo opens the shipping screen with only the order number, while tv_xgwl below
			// opens the same screen with type 2.
			case R.id.tv_fahuo:

				this.context.startActivity(new Intent()
						.putExtra("orderNo",model.getOrderno())
						.setClass(this.context, DeliverGoodsActivity.class));
				break;
			case R.id.tv_ckwl:
				context.startActivity(new Intent(context, LogisticsDetailActivity.class)
						.putExtra("img_url",model.getOrderitem().get(0).getThumb())
						.putExtra("express_name",model.getReceipt_address().getExpress_name())
						.putExtra("express_no",model.getReceipt_address().getExpress_no()));
				break;
			case R.id.tv_xgwl:

				this.context.startActivity(new Intent()
						.putExtra("orderNo",model.getOrderno())
						.putExtra("type",2)//修改
						.setClass(this.context, DeliverGoodsActivity.class));
				break;
			// The three refund decision buttons post straight through returnHttp without a
			// confirmation dialog.
			case R.id.tv_jjtk:
				returnHttp(model,R.id.tv_jjtk);
				break;
			case R.id.tv_tytk:
				returnHttp(model,R.id.tv_tytk);
				break;
			case R.id.tv_qrsh:
				returnHttp(model,R.id.tv_qrsh);
				break;
			case R.id.tv_sjchwl:
				context.startActivity(new Intent(context, LogisticsDetailActivity.class)
						.putExtra("img_url",model.getOrderitem().get(0).getThumb())
						.putExtra("express_name",model.getReceipt_address().getExpress_name())
						.putExtra("express_no",model.getReceipt_address().getExpress_no()));
				break;



			// isBull is true only when bull is above 0. The amount is sent with two decimals,
			// while bull goes through String.valueOf, so 5 is sent as "5.0". The request code is
			// 220.
			case R.id.tv_pay://付款
				double bull = model.getBullamount();
				boolean isBull = false;//是否是有母币？默认没有
				if(bull>0){
					isBull = true;
				}

				Intent intent_pay = new Intent(context, ChoosePayActivity.class);
				intent_pay.putExtra("orderNo", orderNo);
				intent_pay.putExtra("orderType", 1);
				intent_pay.putExtra("isBull",isBull);//是否有母币
				intent_pay.putExtra("amount",df.format(model.getTotalamount()));
				intent_pay.putExtra("bull",String.valueOf(bull));
				startActivityForResult(intent_pay, 220);
				break;
			// Complete, delete and extend first ask for confirmation through orderAction; remind
			// further down posts at once.
			case R.id.tv_complete://确认收货
				orderAction("请确认收到货后，再确认收货！否则您可能钱货两空！",tv_complete.getId());
				break;
			case R.id.tv_delorder://删除订单
				orderAction("确定删除订单?", tv_delorder.getId());
				break;
			case R.id.tv_extend_logistics:
				orderAction("确认延长收货时间？每笔订单只能延迟一次哦", tv_extend_logistics.getId());
				break;
			case R.id.tv_cancelorder:
				// The popup is shown before its listener is set, and each tap replaces the
				// listener, so only the latest one receives the choice. An empty reason sends
				// nothing. Cancelling always uses the user endpoint, and a success toasts and
				// refetches the detail.
				crmrp.showAtLocation(v, Gravity.CENTER, 0, 0);
				crmrp.setOnReason(new ChooseRetuanMoneyReasonPop.OnReason() {
					@Override
					public void getSelect(String reason) {
						selReason=reason;
						if(!selReason.equals("")) {
							Map<String, String> params = new HashMap<String, String>();
							params.put("mtoken", "" + UserInfo.getInstance().getMtoken());
							params.put("orderno", model.getOrderno());
							params.put("cancelreason", selReason);
							AsyncHttpUtil.post(context, 0, "order.stoindex.cancelsorder", params, new JsonGeted() {
								@Override
								public void jsonGeted(String response) {
									ToastUtils.show(context, "取消成功！");
									requestHttpGetOrderDetail();
								}
							});
						}

					}
				});
				break;
			case R.id.tv_remind_deliver:
				requestHttp(model.getOrderno(), tv_remind_deliver.getId());
				break;
			case R.id.tv_after_sale:
				// After-sale only shows a popup; no request is made here.
				CostomerNnhServerPop sdp=new CostomerNnhServerPop(context);
				sdp.setAnimationStyle(R.style.AnimBottom);
				sdp.showAtLocation(v,Gravity.CENTER, 0, 0);
				break;
			case R.id.mall_call_rl:
				// Any exception while building or showing the phone popup is printed and
				// swallowed, so the tap simply does nothing.
				try{
					CostomerStoreServerPop scsp=new CostomerStoreServerPop(context);
					scsp.setPhones(model.getBusiness_tel());
					scsp.setAnimationStyle(R.style.AnimBottom);
					scsp.showAtLocation(v,Gravity.CENTER, 0, 0);
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			default:
				break;


		}

	}

	/**
	 * Shows a confirmation dialog. ok forwards the same view id to requestHttp, and cancel does
	 * nothing. An id other than the three listed is ignored.
	 */
	private void orderAction(String msg, final int flag) {
		DefaultDialog.getInstance(context, false, msg,
				new DefaultDialog.Click() {
					@Override
					public void ok() {
						switch (flag) {
							case R.id.tv_complete://确认收货
								requestHttp(model.getOrderno(), tv_complete.getId());
								break;
							case R.id.tv_delorder://删除订单
								requestHttp(model.getOrderno(), tv_delorder.getId());
								break;
							case R.id.tv_extend_logistics:
								requestHttp(model.getOrderno(), tv_extend_logistics.getId());
								break;
							default:
								break;
						}
					}

					@Override
					public void cancel() {
					}
				}).show();
	}



	//退款/退货处理
	private void returnHttp(ProductOrderModel mdl,final int tag){
		Map<String,String > params=new HashMap<>();
		params.put("mtoken",""+PreferencesUtils.getString(context,PreferencesUtils.mtoken));
		params.put("orderno",""+mdl.getOrderno());
		params.put("returnid",""+mdl.getReturnid());
		switch (tag) {
			case R.id.tv_tytk:
				params.put("orderstatus","12");
				AsyncHttpUtil.post(context, "stobusiness.stomanagerorder.setrefund", params, new JsonGeted() {
					@Override
					public void jsonGeted(String response) {
						ToastUtils.showLongToast(context, "操作成功");
						requestHttpGetOrderDetail();
					}
				});
				break;
			case R.id.tv_jjtk:

				params.put("orderstatus","13");
				AsyncHttpUtil.post(context, "stobusiness.stomanagerorder.setrefund", params, new JsonGeted() {
					@Override
					public void jsonGeted(String response) {
						ToastUtils.showLongToast(context, "操作成功");
						requestHttpGetOrderDetail();
					}
				});
				break;
			case R.id.tv_qrsh:
				AsyncHttpUtil.post(context, "stobusiness.stomanagerorder.setconfirmrefund", params, new JsonGeted() {
					@Override
					public void jsonGeted(String response) {
						ToastUtils.showLongToast(context, "操作成功");
						requestHttpGetOrderDetail();
					}
				});
				break;
		}
	}



	/**
	 * The tag is a view id that selects the endpoint. After completing, it opens the success
	 * screen without refetching here, since onResume refetches on return. After deleting, it
	 * closes this screen. Remind only shows a toast, and extend refetches the detail.
	 */
	private void requestHttp(final String orderNum,final int tag){
		Map<String,String > params=new HashMap<String,String>();
		params.put("mtoken",""+UserInfo.getInstance().getMtoken());
		params.put("orderno",""+orderNum);
		switch (tag) {
			case R.id.tv_complete://确认收货
				AsyncHttpUtil.post(context,0, "order.stoindex.confirmorder", params, new JsonGeted() {
					@Override
					public void jsonGeted(String response) {
						Intent intent3=new Intent();
						intent3.setClass(context, SuccessfulTradeActivity.class);
						intent3.putExtra("ORDER_NUM",model.getOrderno());
						intent3.putExtra("type",2);
						intent3.putExtra("detail",true);
						context.startActivity(intent3);
					}
				});
				break;
			case R.id.tv_delorder://删除订单
				AsyncHttpUtil.post(context,0,"order.stoindex.deleteorder", params, new JsonGeted() {
					@Override
					public void jsonGeted(String response) {
						ToastUtils.showLongToast(context, "删除订单成功");
						finish();
					}
				});
				break;
			case R.id.tv_remind_deliver:
				AsyncHttpUtil.post(context, "order.stoindex.remindshipping", params, new JsonGeted() {
					@Override
					public void jsonGeted(String response) {
						ToastUtils.showLongToast(context, "提醒卖家发货成功");
					}
				});
				break;
			case R.id.tv_extend_logistics:
				AsyncHttpUtil.post(context, 0,"order.stoindex.extendedreceipt", params, new JsonGeted() {

					@Override
					public void jsonGeted(String response) {

						ToastUtils.showLongToast(context, "延迟收货成功");
						requestHttpGetOrderDetail();
					}
				});
				break;
			default:
				break;
		}
	}



	@Override
	protected void onPause() {
		super.onPause();
		// The page name must match the one passed to onPageStart in onResume so the start and end
		// calls pair up.
		MobclickAgent.onPageEnd("牛品订单详情");
		//友盟页面结束统计代码
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("牛品订单详情");
		//友盟页面开始统计代码
		MobclickAgent.onResume(this);
		// Refetches every time the screen returns to the foreground, so changes made on the pay,
		// refund or shipping screens show on return.
		requestHttpGetOrderDetail();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refetches only when the returned result code equals 220. Because onResume also refetches
		// after returning, such a result leads to two detail requests.
		switch (resultCode) {
			case 220:
				requestHttpGetOrderDetail();
				break;
			default:
				break;
		}
	}

	//获取物流信息
	private void getLogistics(String expressName,String expressNo){
		Map<String,String > params=new HashMap<String,String>();
		params.put("mtoken",""+UserInfo.getInstance().getMtoken());
		params.put("express_number", expressNo);
		params.put("company_code",expressName);
		AsyncHttpUtil.post(context, 0,"order.express.getExpress", params, new JsonGeted() {

			@Override
			public void jsonGeted(String response) {
				try {
					JSONObject json = new JSONObject(response).getJSONObject("data");
					LogisticsDetailModel logistics = GsonUtils.fromJson(json.toString(), LogisticsDetailModel.class);
					if(logistics.getData().size()>0){
						contentTV.setText(logistics.getData().get(0).getContext());
						timeTV.setText(logistics.getData().get(0).getTime());
						timeTV.setVisibility(View.VISIBLE);
					}else{
						contentTV.setText("未获取到物流信息");
						timeTV.setVisibility(View.GONE);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void requestFailure() {
				super.requestFailure();
				ToastUtils.show(context, "获取数据失败，请稍后重试.");
				finish();
			}
		});
	}

	/**
	 * Turns seconds into hours and minutes. 3720 gives minute 62 and hour 1, then (3720 - 3600) /
	 * 60 = 2, producing "1小时2分钟". 7200 gives "2小时", and anything under 60 seconds, including 0 or
	 * negative values, gives "1分钟".
	 */
	private String getFormatTimeAutoHHmm(int time) {
		int minute=time/60;
		int hour=minute/60;
		if(hour<=0){
			if(minute<=0){
				return "1分钟";
			}else{
				return minute+"分钟";
			}
		}else{
			minute=(time-hour*60*60)/60;
			if(minute==0){
				return hour+"小时";
			}else{
				return hour+"小时"+minute+"分钟";
			}
		}
	}

	/**
	 * Adds a day count in front of the hour and minute text. 90000 gives day 1 and rest 3600, so
	 * the result is "1天1小时". Exactly 86400 leaves a rest of 0 and gives "1天". Anything under a day
	 * falls through to the hour form.
	 */
	private String getFormatTimeAutoDDHHmm(int time) {
		int minute=time/60;
		int hour=minute/60;
		int day=hour/24;
		if(day<=0){
			return getFormatTimeAutoHHmm(time);
		}else{
			int rest=time-day*60*60*24;
			if(rest<=0){
				return day+"天";
			}else{
				return day+"天"+getFormatTimeAutoHHmm(rest);
			}
		}

	}


	/**
	 * Only "1" shows the view; any other code hides it, and code must not be null because equals
	 * is called on it.
	 */
	public void setButtonVisible(TextView tv,String code){
		if(code.equals("1")){
			tv.setVisibility(View.VISIBLE);
		}else{
			tv.setVisibility(View.GONE);
		}
	}
}
