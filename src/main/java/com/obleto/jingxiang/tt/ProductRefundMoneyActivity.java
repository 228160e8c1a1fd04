/*
 * Shows an ordered product passed in through Intent extras and lets the user apply for a refund on
 * it. The user must pick a reason from a fixed list in a popup and can add an optional remark.
 * Submitting posts "order.refund.refersaleapply" with return_type "1". On success the screen sets
 * result code 300, opens ReturnDetailActivity for the same order, product and sku, and finishes.
 */
package com.obleto.jingxiang.tt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.widget.ChooseRetuanMoneyReasonPop;
import com.obleto.jingxiang.widget.ChooseRetuanMoneyReasonPop.OnReason;

import java.util.HashMap;
import java.util.Map;

public class ProductRefundMoneyActivity extends BaseActivity implements OnClickListener,OnTouchListener {
	private Context context;
	
	private ImageView proIV;
	private TextView proNameTV,proNumTV,proPriceTV,moneyTV;
	/**
	 * The "0" default for skuid is overwritten by getStringExtra in initData.
	 */
	private String proImg,productid,orderno,proName,proSpec,skuid="0",proNum,proPrice,reMoney;
	private EditText etRemark;
	private  String remark;
	
	private TextView tvReason;
	private ChooseRetuanMoneyReasonPop crmrp;
	private RelativeLayout relative_reason;
	/**
	 * Set only by the reason popup's callback; it is sent as "reason" in the request.
	 */
	private String selReason;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pruduct_refund_money);
		context = this;
		initView();
		initData();
	}
	
	private void initView(){
		findViewById(R.id.tv_pruduct_refund_ok).setOnClickListener(this);
		findViewById(R.id.tv_back).setOnClickListener(this);
		
		proIV = (ImageView) findViewById(R.id.iv_itemproimg);
		proNameTV = (TextView) findViewById(R.id.tv_itemproname);
		proNumTV = (TextView) findViewById(R.id.tv_itempronum);
		proPriceTV = (TextView) findViewById(R.id.tv_itemprice);
		moneyTV = (TextView) findViewById(R.id.tv_refundmoney);
		etRemark = (EditText) findViewById(R.id.et_remark);
		tvReason = (TextView) findViewById(R.id.tv_refund_content);
		relative_reason = (RelativeLayout) findViewById(R.id.relative_reason);
	}
	
	private void initData(){
		proImg = getIntent().getStringExtra("proImg");
		productid = getIntent().getStringExtra("productid");
		orderno = getIntent().getStringExtra("orderno");
		proName = getIntent().getStringExtra("proName");
		proSpec = getIntent().getStringExtra("proSpec");
		skuid = getIntent().getStringExtra("skuid");
		proNum = getIntent().getStringExtra("proNum");
		proPrice = getIntent().getStringExtra("proPrice");
		reMoney = getIntent().getStringExtra("money");
		
		ImageLoader.getInstance().displayImage(proImg,proIV, ImageLoaderHelper.options_200_200);
		proNameTV.setText(proName);
		proNumTV.setText("X "+proNum);
		proPriceTV.setText(proPrice);
		moneyTV.setText(reMoney);
		
		// The reason row opens the popup through onTouch on ACTION_UP rather than through a click
		// listener.
		relative_reason.setOnTouchListener(this);
		crmrp = new ChooseRetuanMoneyReasonPop(this);
		crmrp.setOnReason(new OnReason() {
			
			@Override
			public void getSelect(String name) {
				tvReason.setText(name);
				selReason = name;
			}
		});
		// These labels are the only reasons offered, and the chosen text is sent to the server as
		// it is.
		String list[] = {"拍错/多拍/不想要","协商一致退款","缺货","未按约定时间发货","其他"};
		crmrp.setData(list);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_pruduct_refund_ok:
			// Validation checks the displayed reason text, which only the popup callback fills in
			// alongside selReason.
			if(tvReason.getText().toString() == null ||  tvReason.getText().toString().equals("")){
				ToastUtils.show(context, "请选择退款原因!");
				return;
			}
			
			// The remark is read when the user submits, so any edits made before that point are
			// included.
			remark = etRemark.getText().toString();
			
			requestRetunMoney();
			break;
			
		 case R.id.tv_back:
			 finish();
			 break;
		case R.id.tv_refund_content:
			crmrp.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		}
	}
	
	public void requestRetunMoney(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("mtoken", ""+UserInfo.getInstance().getMtoken());
		map.put("orderno", orderno);
		map.put("productid", productid);
		map.put("skuid", skuid);
		map.put("return_type", "1");
		map.put("reason", selReason);
		map.put("remark", remark);
		
		AsyncHttpUtil.post(context, 0, "", "order.refund.refersaleapply", map,new JsonGeted() {
			
			@Override
			public void jsonGeted(String json) {
				ToastUtils.show(context, "退款申请成功!");
				 // Result code 300 goes back to the screen that started this one, before the
				 // detail screen opens and this one finishes.
				 setResult(300);
				Intent intent = new Intent();
				intent.setClass(context, ReturnDetailActivity.class);
				intent.putExtra("orderno", orderno);
				intent.putExtra("productid", productid);
				intent.putExtra("skuid", skuid);
				startActivity(intent);
				finish();
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("申请售中退款");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("申请售中退款");
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.relative_reason:
			if(event.getAction() == MotionEvent.ACTION_UP){
				crmrp.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
			break;
		}
		// Returning true consumes every touch on the reason row, so the popup opens only from the
		// ACTION_UP branch.
		return true;
	}

}
