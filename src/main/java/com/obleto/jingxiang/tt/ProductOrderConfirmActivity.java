/*
 * Shows the order confirmation screen for either a single SKU bought directly or a set of cart
 * items. It previews the order through the "order.index.showorder" call and submits it through
 * "order.index.addorder". requestData fills the shared businessModels list, the address, the
 * customs ID state and the deduction settings from the response, then calls setRsult to recompute
 * the totals. The adapter's change callback, a selected address and an ID upload each trigger
 * requestData again. Submitting opens ChoosePayActivity with request code 220, and a result code
 * of 220 leads to enterPayResult, which routes to order detail or the order list.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.adapter.ConfirmProductAdapter;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.BusinessModel;
import com.obleto.jingxiang.entity.ProductModel;
import com.obleto.jingxiang.entity.ReceiveAddressModel;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.MD5Util;
import com.obleto.jingxiang.util.PreferencesUtils;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.widget.DefaultDialog;
import com.obleto.jingxiang.widget.LoadingDialog;
import com.obleto.jingxiang.widget.MyExpandableListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.luongvo.widget.iosswitchview.SwitchView;

/**
 * 商品订单确认
 */
public class ProductOrderConfirmActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * tvNoAddress is shown when no delivery address is known, and llyt_detailaddress when one is.
	 */
	private TextView tvNoAddress, tv_integral, btn_progopay, tvName, tvAddress, tvphone,
	tv_tips;
	private EditText tv_nb_uid, et_integral;

	private LinearLayout llyt_detailaddress;
	private TextView amount_tv;
	private Context context;
	private SwitchView switchview ;
	//地址
	private ReceiveAddressModel addressModel;
	private MyExpandableListView melv;
	private ConfirmProductAdapter cpadapter;
	private List<BusinessModel> businessModels;
	//单品购买传进来的skuid和productnum
	private String buySkuid,buyProductnum;
	/**
	 * Passed to the adapter's setMax; it is 0 when the intent has no "productstorage" extra.
	 */
	private int productstorage=0;
	/**
	 * Sum of price times quantity over every product line, rebuilt from zero on each setRsult
	 * call.
	 */
	private double totalMoney = 0;
	//总运费
	private double totalFreight = 0,deducteamount = 0, undeducteamount = 0, totaBull = 0;
	/**
	 * Two fixed decimals, e.g. 12.5 becomes "12.50".
	 */
	private DecimalFormat df = new DecimalFormat("0.00");
	//orderNo: 订单id 多个订单用,隔开 ordercount：订单数量
	private String orderNo, qianggouid;
	/**
	 * Replaced by the addorder response; enterPayResult compares it to "1" to choose the next
	 * screen.
	 */
	private String ordercount = "1";
	private LinearLayout ll_input_integral, rl_integral;
	private RelativeLayout rl_post_id, rl_tips;
	/**
	 * status, titleStr and idnumber come from the response's "abroad" object, and isnbtc from its
	 * top level; status controls the ID row and the "isabroad" parameter.
	 */
	private String status, titleStr, idnumber, isnbtc;
	/**
	 * Set true once an order is placed while totaBull is positive, and never set back to false in
	 * this activity.
	 */
	boolean isBull = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_order_confirm);
		context = ProductOrderConfirmActivity.this;
		//购物车条目id
		items = getIntent().getStringExtra("items");
		// A non-null skuid selects the single-purchase path in requestData; otherwise the cart
		// item ids in items are sent.
		buySkuid = getIntent().getStringExtra("skuid");
		buyProductnum = getIntent().getStringExtra("productnum");
		productstorage = getIntent().getIntExtra("productstorage",0);
		businessModels = new ArrayList<BusinessModel>();

		//返回
		findViewById(R.id.tv_back).setOnClickListener(this);
		//选择收货地址
		findViewById(R.id.rtlt_editaddress).setOnClickListener(this);

		tvNoAddress = (TextView) findViewById(R.id.tv_editaddress);
		tvName = (TextView) findViewById(R.id.tv_detailname);
		tvAddress = (TextView) findViewById(R.id.tv_detailaddress);
		tvphone = (TextView) findViewById(R.id.tv_detailphone);
		amount_tv = (TextView) findViewById(R.id.amount_tv);
		tv_integral = (TextView)findViewById(R.id.tv_integral);
		switchview = (SwitchView)findViewById(R.id.switchview);
		rl_integral = (LinearLayout) findViewById(R.id.rl_integral);
		ll_input_integral = (LinearLayout) findViewById(R.id.ll_input_integral);
		et_integral = (EditText)findViewById(R.id.et_integral);

		//提交按钮
		btn_progopay = (TextView) findViewById(R.id.btn_progopay);
		btn_progopay.setOnClickListener(this);

		//上传身份证
		rl_post_id = (RelativeLayout) findViewById(R.id.rl_post_id);
		rl_post_id.setOnClickListener(this);

		llyt_detailaddress = (LinearLayout) findViewById(R.id.llyt_detailaddress);

		// The adapter holds the same businessModels list, which requestData refills in place, so
		// notifyDataSetChanged shows the new lines.
		cpadapter = new ConfirmProductAdapter(context, businessModels);

		cpadapter.setMax(productstorage);
		// Any quantity change in the adapter re-fetches the whole preview, so freight and totals
		// come from the server.
		cpadapter.setOnChanged(new ConfirmProductAdapter.OnChanged() {

			@Override
			public void upData() {
				requestData();
			}
		});

		melv = (MyExpandableListView) findViewById(R.id.confirm_pro_lv);
		melv.setGroupIndicator(null);
		melv.setAdapter(cpadapter);

		rl_tips = (RelativeLayout) findViewById(R.id.rl_tips);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		tv_nb_uid = (EditText ) findViewById(R.id.et_nb_uid);
		findViewById(R.id.iv_tips_close).setOnClickListener(this);

		// The list is still empty here; groups are expanded again after each successful fetch.
		for (int i = 0; i < cpadapter.getGroupCount(); i++)
			melv.expandGroup(i);
		melv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Consuming every group click keeps all groups permanently expanded.
				return true;// 不响应点击事件
			}
		});

		switchview.setChecked(false);

		requestData();
		et_integral.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Also fires for the programmatic setText below, so a clamped value passes through
				// this check again.
				String edittext = et_integral.getText().toString();
				// A lone "." or empty text would make Double.valueOf throw; returning here leaves
				// deducteamount at its previous value.
				if (edittext.equals(".")|| TextUtils.isEmpty(edittext)){
					return;
				}
				// With needdedmall 50, typing 60 shows the toast and resets the text to "50.0",
				// which re-enters the watcher and is accepted.
				if (Double.valueOf(edittext)>undeducteamount){
					ToastUtils.show(context, "抵扣数量不能大于可抵扣积分");
					et_integral.setText(undeducteamount+"");
					return;
				}
				deducteamount = Double.valueOf(TextUtils.isEmpty(et_integral.getText().toString()) ? "0" : et_integral.getText().toString());
				setRsult();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Sends the token, the items and their counts, plus the address id once known, so the server
	 * returns the lines, the freight, the ID status and the deduction info for the current
	 * selection.
	 */
	public void requestData(){
		Map<String,String> params = new HashMap<String,String>();
		params.put("mtoken", PreferencesUtils.getString(context,PreferencesUtils.mtoken));
		// Single purchase: the first call sends the intent's productnum, and later calls send the
		// counts joined from the loaded lines.
		if(buySkuid != null){
			params.put("skuid", buySkuid);
			// productnum  多个商品productnum用,隔开,顺序和skuid一致
			params.put("productnum",getProductCountForString(1));
		}else{
			// Cart path: the first call sends an empty productnum because the list is still empty.
			params.put("cartitemids", items);
			params.put("productnum",getProductCountForString(2));
		}
		// Sending the chosen address lets the server return the freight and address for it.
		if (addressModel != null)
			params.put("logisticsid", addressModel.getAddress_id());
		AsyncHttpUtil.get(context, 0, "", "order.index.showorder",params,new JsonGeted() {
			@Override
			public void jsonGeted(String result) {
				Gson gson = new Gson();
				JSONObject data = null;
				try {
					JSONObject jjo = new JSONObject(result);
					data = jjo.getJSONObject("data");
					//空地址处理
					try {
						addressModel = gson.fromJson(data.getJSONObject("loginstics").toString(),ReceiveAddressModel.class);
						if(addressModel != null){
							tvNoAddress.setVisibility(View.GONE);
							llyt_detailaddress.setVisibility(View.VISIBLE);
							tvAddress.setText(addressModel.getCity()+addressModel.getAddress());
							tvName.setText("收货人："+addressModel.getRealname());
							tvphone.setText(addressModel.getMobile());
						}else{
							tvNoAddress.setVisibility(View.VISIBLE);
						}
					} catch (org.json.JSONException e) {
						e.printStackTrace();
						addressModel = null;
						tvNoAddress.setVisibility(View.VISIBLE);
						llyt_detailaddress.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					JSONObject abroad = data.getJSONObject("abroad");
					titleStr = abroad.optString("titleStr");
					status = abroad.optString("status");
					idnumber = abroad.optString("idnumber");
					// optString returns "" for a missing key; an empty status means no ID is
					// needed, so both the ID row and the tips are hidden.
					if ((status != null) && (status.isEmpty())){
						rl_post_id.setVisibility(View.GONE);
						rl_tips.setVisibility(View.GONE);
					}else {
						rl_post_id.setVisibility(View.VISIBLE);
						TextView tv_id_ = (TextView) findViewById(R.id.tv_id_num_);
						TextView tv_id = (TextView) findViewById(R.id.tv_id_num);
						ImageView iv_right = (ImageView) findViewById(R.id.iv_right_arrow);
						// "1" shows the stored ID number without an arrow; any other non-empty
						// status turns the row into an upload prompt.
						if (status.equals("1")){
							tv_id_.setText("身份证号");
							tv_id.setText(idnumber);
							tv_id.setGravity(Gravity.LEFT);
							iv_right.setVisibility(View.GONE);
						}else {
							tv_id_.setText("上传证件");
							tv_id.setText("因海关清关需要，请填写收货人的身份证号");
							tv_id.setGravity(Gravity.RIGHT);
							iv_right.setVisibility(View.VISIBLE);
						}
						if (titleStr.isEmpty()) {
							rl_tips.setVisibility(View.GONE);
						} else {
							rl_tips.setVisibility(View.VISIBLE);
							tv_tips.setText(titleStr);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				//orderlist
				try {
					List<BusinessModel> books = gson.fromJson(
							data.getJSONArray("orderlist").toString(), new TypeToken<List<BusinessModel>>() {
							}.getType());
					// The list is refilled in place rather than replaced, because the adapter
					// keeps this reference.
					businessModels.clear();
					businessModels.addAll(books);
					cpadapter.notifyDataSetChanged();
					for (int i = 0; i < cpadapter.getGroupCount(); i++)
						melv.expandGroup(i);
					qianggouid = data.optString("qianggouid");
					// Totals are recomputed and submit is re-enabled only after the orderlist
					// parses; requestErrorNot200 disables submit again.
					setRsult();
					btn_progopay.setBackgroundResource(R.color.main_red_btn);
					btn_progopay.setEnabled(true);

				} catch (Exception e) {
					e.printStackTrace();
				}
				// When this is "1", the NB UID input is shown, and requestAddOrder then refuses to
				// submit with it empty.
				isnbtc = data.optString("isnbtc");
				String nbtctitle = data.optString("nbtctitle");
				RelativeLayout rl_nb_uid = (RelativeLayout) findViewById(R.id.rl_nb);

				TextView tv_nb_uid_ = (TextView) findViewById(R.id.tv_nb_uid_);
				tv_nb_uid_.setText(nbtctitle);

				if (isnbtc.equals("1")) {
					rl_nb_uid.setVisibility(View.VISIBLE);
				} else {
					rl_nb_uid.setVisibility(View.GONE);
				}
				try {
					String isshowdeducte = data.optString("isshowdeducte");//是否显示积分开关
					// The deduction row is hidden when the flag is missing or "0".
					if (TextUtils.isEmpty(isshowdeducte) || isshowdeducte.equals("0")) {
						rl_integral.setVisibility(View.GONE);
					}else {
						rl_integral.setVisibility(View.VISIBLE);
					}

					JSONObject deductemallinfo = data.getJSONObject("deductemallinfo");//获取积分信息
					final String isdeductemall = deductemallinfo.optString("isdeductemall");

					final String deducteremark = deductemallinfo.optString("deducteremark");//不可用文字
					String deductestr = deductemallinfo.optString("deductestr");

					// A missing "needdedmall" gives a cap of 0, so any positive typed deduction is
					// clamped back to 0.0.
					undeducteamount = Double.valueOf(!TextUtils.isEmpty(deductemallinfo.optString("needdedmall")) ?
							deductemallinfo.optString("needdedmall") : "0");//最大积分

					// Re-registered on each fetch so it sees the latest isdeductemall and
					// deducteremark; when deduction is not allowed, it forces the switch off and
					// shows the remark in a dialog.
					switchview.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(SwitchView switchView, boolean isChecked) {
							if (TextUtils.isEmpty(isdeductemall) || isdeductemall.equals("0")) {
								switchview.setChecked(false);
								DefaultDialog.getInstance(context, true, deducteremark, "", "我知道了", new DefaultDialog.Click() {
									@Override
									public void cancel() {
									}

									@Override
									public void ok() {
									}
								}).show();
								return;
							}
							// The switch only shows or hides the input; the amount is read from
							// et_integral at submit time.
							if (isChecked) {
								ll_input_integral.setVisibility(View.VISIBLE);
							} else {
								ll_input_integral.setVisibility(View.GONE);
							}
						}
					});

					tv_integral.setText(deductestr);
				} catch (Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void requestFinish() {
				super.requestFinish();
			}

			@Override
			public void requestErrorNot200(int error, String errorStr) {
				super.requestErrorNot200(error, errorStr);
				// A non-200 reply greys out submit and disables it.
				btn_progopay.setBackgroundResource(R.color.main_gray_bg);
				btn_progopay.setEnabled(false);
			}
		});
	}

	/**
	 * onClick has already checked addressModel before calling this; it returns silently when no
	 * order lines are loaded.
	 */
	public void requestAddOrder() {
		if (businessModels.size() == 0)
			return;
		Map<String,String> params = new HashMap<String,String>();
		params.put("mtoken", PreferencesUtils.getString(context,PreferencesUtils.mtoken));
		params.put("address_id", String.valueOf(addressModel.getAddress_id()));
		// The items JSON holds one object per product line; the same string is built again for the
		// signature, so both match.
		params.put("items", getShoppingPostList(businessModels));
		// Any non-empty status marks the order as "isabroad" "1".
		params.put("isabroad", TextUtils.isEmpty(status) ? "0" : "1");
		params.put("sign", getSign(addressModel.getAddress_id(), getShoppingPostList(businessModels)));//md5(address_id+items+nnh_key)
		// The typed text is sent as it stands, and only while the switch is on.
		if (switchview.isChecked()) {
			params.put("isdeductemall", "1");
			params.put("deductemall", et_integral.getText().toString());
		}else {
			params.put("isdeductemall", "0");
		}
		if(qianggouid != null)
			params.put("qianggouid", qianggouid);
		// Checked after the parameters are built but before the request; an empty UID aborts with
		// a toast.
		if (isnbtc.equals("1")) {
			if (tv_nb_uid.getText().toString().isEmpty()) {
				ToastUtils.show(context, "旅游商品需要填写NB平台UID才能购买");
				return;
			} else {
				params.put("nbtcuid", tv_nb_uid.getText().toString());
			}
		}

		AsyncHttpUtil.get(context, 0, "", "order.index.addorder",params,new JsonGeted() {
			@Override
			public void jsonGeted(String result) {
				JSONObject data;
				try {
					data = new JSONObject(result).getJSONObject("data");
					// Kept in fields because onActivityResult reuses orderNo for results 108 and
					// 220.
					orderNo = data.getString("orderids");
					ordercount = data.getString("ordercount");
					if (totaBull > 0){
						isBull = true;
					}
					Intent intent = new Intent(context, ChoosePayActivity.class);
					intent.putExtra("orderNo", orderNo);
					intent.putExtra("orderType", 1);
					intent.putExtra("isBull", isBull);
					// The amount passed excludes the deduction: totalMoney 100 plus freight 8
					// gives "108.00".
					intent.putExtra("amount", df.format(totalMoney + totalFreight));
					intent.putExtra("bull", String.valueOf(totaBull));
					// Request code 220 matches the result code 220 branch in onActivityResult.
					startActivityForResult(intent, 220);
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
			}

			@Override
			public void requestFinish() {
				super.requestFinish();
			}

			@Override
			public void requestErrorNot200(int error, String errorStr) {
				super.requestErrorNot200(error, errorStr);
				// Error 800012 shows the server message and offers to open AuthNameActivity.
				if (error == 800012) {
					DefaultDialog.getInstance(context, false,
							"" + errorStr, new DefaultDialog.Click() {
								@Override
								public void ok() {
									startActivity(new Intent().setClass(context, AuthNameActivity.class));
								}

								@Override
								public void cancel() {
								}
							}).show();
				}
			}
		});

	}

	/**
	 * Shows a loading dialog for 1000 ms, then opens OrderDetailActivity for a single order or
	 * OrderModuleActivity for several, and finishes this screen either way.
	 */
	public void enterPayResult(final String orderNos) {
		//获取支付结果
		LoadingDialog.getInstance(context).setMessage("获取支付结果").show();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				LoadingDialog.dismissDialog();
				if (ordercount.equals("1")){

					Intent intent = new Intent().setClass(context, OrderDetailActivity.class);
					intent.putExtra("ORDER_NUM", orderNos);
					startActivity(intent);
					finish();
				}else {
					Intent intent = new Intent().setClass(context, OrderModuleActivity.class);
					startActivity(intent);
					finish();
				}
			}
		}, 1000);
	}

	/**
	 * The concatenation order address_id, items, key must match what the server hashes; a null
	 * address_id would append "null".
	 */
	public String getSign(String address_id, String items) {
		//md5(address_id+items+nnh_key)
		StringBuilder sb = new StringBuilder().append(address_id).append(items)
				.append(AsyncHttpUtil._nnh_key);
		return MD5Util.getMD5Str(sb.toString());
	}


	//获取商品数量  多个商品使用，
	public String getProductCountForString(int i){
		String productCount = "";
		if(businessModels == null || businessModels.size() == 0){
			if(i == 1){
				return buyProductnum;
			}
			return productCount;
		}else{
			StringBuilder sb = new StringBuilder();
			for(int k =0 ; k < businessModels.size() ; k++){
				List<ProductModel> list = businessModels.get(k).getProductlist();
				for(int j = 0 ; j < list.size();j++){
					sb.append(list.get(j).getProductnum());
					sb.append(",");
				}

			}
			buyProductnum = sb.toString();
			// Drops the trailing comma that the loop appends after every count.
			buyProductnum = buyProductnum.substring(0, buyProductnum.length()-1);
		}
		return buyProductnum;
	}

	/**
	 * Resets all three totals first so that repeated calls after each fetch or keystroke do not
	 * accumulate.
	 */
	public void setRsult() {
		totalMoney = 0;
		totalFreight = 0;
		totaBull = 0;
		for (int i = 0; i < businessModels.size(); i++) {
			double calculateFreight = Double.parseDouble(businessModels.get(i)
					.getActualfreight());
			totalFreight += calculateFreight;

			List<ProductModel> list = businessModels.get(i)
					.getProductlist();
			for (int k = 0; k < list.size(); k++) {

				// An empty price counts as 0; quantity and bull amount must parse as numbers.
				double price = list.get(k).getProuctprice().equals("") ? 0 : Double.parseDouble(list.get(k)
						.getProuctprice());
				int productCount = Integer.parseInt(list.get(k)
						.getProductnum());
				totalMoney += price * productCount;
				double bull = Double.parseDouble(list.get(k).getBullamount());
				totaBull += productCount * bull;
			}
		}
		// E.g. price 10 times 2, freight 5 and deduction 3 gives 22, shown as "¥ 22.00" when
		// totaBull is 0.
		double amount = totalMoney + totalFreight - deducteamount;

		// A positive amount with points shows both; a positive amount alone shows money; both zero
		// shows "0.00"; any other case, such as zero money with points, shows only the points.
		if ( ( amount > 0 ) && (totaBull > 0) ){
			amount_tv.setText("¥ " + df.format(amount) + " + " + df.format(totaBull) + "积分");
		}
		else if (( amount > 0) && ( totaBull == 0) ){
			amount_tv.setText("¥ " + df.format(amount));
		}
		else if (( amount == 0) && (totaBull == 0) ){
			amount_tv.setText("0.00");
		}else {
			amount_tv.setText(df.format(totaBull) + "积分");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens a confirmation whose ok finishes the screen; returning true for every key
		// also blocks the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DefaultDialog.getInstance(this, false, "订单未提交,确认放弃吗?",
					new DefaultDialog.Click() {
						@Override
						public void ok() {
							finish();
						}

						@Override
						public void cancel() {
						}
					}).show();
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Checks run in order: address, resident area in the stored user profile, customs ID
		// status, deduction input; only when all pass is the order submitted.
		case R.id.btn_progopay:// 提交订单
			if (addressModel == null || addressModel.getAddress_id() == null
					|| addressModel.getAddress_id().equals("")) {
				ToastUtils.show(context, "请选择货人地址信息!");
				return;
			}

			if (TextUtils.isEmpty(PreferencesUtils.getUserModel(context).getData().getUserinfo().getArea())) {
				DefaultDialog.getInstance(context, false, "您还未填写常驻地区！", "取消", "去填写", new DefaultDialog.Click() {
					@Override
					public void cancel() {
					}

					@Override
					public void ok() {
						startActivity(new Intent().setClass(context, MyInfoActivity.class));
					}
				}).show();
				return;
			}

			// A non-empty status other than "1" means the ID is still missing, so the user is
			// offered the upload screen (request 201).
			if ((status != null) && (!status.isEmpty()) && (!status.equals("1"))) {
				DefaultDialog.getInstance(context, false,
						"您还未上传收货人身份证信息，是否现在上传！", "取消", "去上传", new DefaultDialog.Click() {
							@Override
							public void cancel() {
							}

							@Override
							public void ok() {
								Intent intent = new Intent(context, OrderIdentityCardActivity.class);
								intent.putExtra("address_id", addressModel.getAddress_id());
								intent.putExtra("name", addressModel.getRealname());
								startActivityForResult(intent, 201);
							}
						}).show();
				return;
			}

			// With the switch on, an empty, ".", or zero deduction blocks submission.
			if ( ( switchview.isChecked() ) && ( ( TextUtils.isEmpty(et_integral.getText().toString()) ) || ( et_integral.getText().toString().equals(".") ) || ( Double.valueOf(et_integral.getText().toString()) == 0 ) ) ){
				ToastUtils.show(context, "请填写抵扣积分数量");
				return;
			}

			requestAddOrder();
			break;
		case R.id.tv_back:// 返回
			DefaultDialog.getInstance(this, false, "订单未提交,确认放弃吗?",
					new DefaultDialog.Click() {
						@Override
						public void ok() {
							finish();
						}

						@Override
						public void cancel() {
						}
					}).show();
			break;
		case R.id.rtlt_editaddress:
			// 编辑地址
			startActivityForResult(new Intent(context, SelectAddressActivity.class), 101);
			break;
		case R.id.iv_tips_close:
			rl_tips.setVisibility(View.GONE);
			break;
		case R.id.rl_post_id:
			// Status "1" means the ID is already on file, so the row does nothing.
			if (status.equals("1"))
				return;
			if (addressModel == null || addressModel.getAddress_id() == null
					|| addressModel.getAddress_id().equals("")) {
				ToastUtils.show(context, "请先填写收货信息");
				return;
			}
			Intent intent = new Intent(context, OrderIdentityCardActivity.class);
			intent.putExtra("name", addressModel.getRealname());
			intent.putExtra("address_id", addressModel.getAddress_id());
			startActivityForResult(intent, 201);
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng page tracking; onPageEnd and onPageStart use the same page name so that the visits
		// pair up.
		MobclickAgent.onPageEnd("商品订单确认");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("商品订单确认");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The branches switch on resultCode, not requestCode. 100 carries a chosen address and
		// triggers a re-fetch for its freight; 108 reopens payment with the stored order values;
		// 220 goes to the payment result.
		if (resultCode == 100) {
			if (data == null)
				return;
			addressModel = (ReceiveAddressModel) data.getSerializableExtra("address");
			if (addressModel != null) {
				llyt_detailaddress.setVisibility(View.VISIBLE);
				tvName.setText(addressModel.getRealname());
				tvphone.setText(addressModel.getMobile());
				tvAddress.setText(addressModel.getCity()
						+ addressModel.getAddress());
				requestData();
			}
		}  else if (resultCode == 108) {
			Intent intent1 = new Intent(context, ChoosePayActivity.class);
			intent1.putExtra("orderNo", orderNo);
			intent1.putExtra("orderType", 1);
			intent1.putExtra("isBull", isBull);
			intent1.putExtra("amount", df.format(totalMoney + totalFreight));
			intent1.putExtra("bull", String.valueOf(totaBull));
			startActivityForResult(intent1, 220);
		} else if (resultCode == 220){
			enterPayResult(orderNo);
		}
		// A separate check, so that after an ID upload the ID status is fetched again.
		if (resultCode == 201){
			requestData();
		}
	}

	/**
	 * Cart item ids from the intent; null on the single-purchase path.
	 */
	private String items;


	/**
	 * Flattens all groups into one JSON array, with one object per product line carrying its
	 * group's remark; two groups of 2 and 1 products give 3 objects. A JSONException returns
	 * whatever was added before it.
	 */
	public String getShoppingPostList(List<BusinessModel> businessModels){
		JSONArray jadata = new JSONArray();

		try {
			for( int k = 0 ; k < businessModels.size() ;k++) {
				List<ProductModel> list = businessModels.get(k).getProductlist();
				for( int i = 0 ; i < list.size();i++) {
					JSONObject jo = new JSONObject();
					jo.put("productid", list.get(i).getProductid());
					jo.put("productnum", list.get(i).getProductnum());
					jo.put("skuid", list.get(i).getSkuid());
					jo.put("cartid", list.get(i).getCartid());
					jo.put("remark", businessModels.get(k).getRemark());
					jadata.put(jo);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jadata.toString();
	}
}
