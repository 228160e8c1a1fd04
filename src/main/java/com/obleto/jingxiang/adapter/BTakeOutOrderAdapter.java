/*
 * Binds each takeout order in a shared list to a row showing its details, two status-driven action
 * buttons and a nested product list that can collapse to three items. getView fills the row, lets
 * showOrderStatus pick button labels and visibility, and routes button taps to clickLeftButton or
 * clickRightButton, which read the order's status at tap time. Those handlers open a pay-password
 * popup that posts a refund, a confirm dialog that posts a preparation request, or a dialer prompt
 * for the rider's phone. Successful refunds remove the order from the list and successful
 * preparation flips the model's flag; both then call notifyDataSetChanged so every row is rebound.
 * The expanded state of the product list is stored on each model, so it survives view recycling.
 */
package com.obleto.jingxiang.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.BTakeoutOrderModel;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.MD5Util;
import com.obleto.jingxiang.util.PreferencesUtils;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.widget.CustomListview;
import com.obleto.jingxiang.widget.DefaultDialog;
import com.obleto.jingxiang.widget.InputGetcashPswPop;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BTakeOutOrderAdapter extends BaseAdapter{
	private Context			context;
	private List<BTakeoutOrderModel>	list;
	private OnNotice		mOnNotice;
	/**
	 * Holds the popup opened by clickLeftButton so the request's finish callback can dismiss it;
	 * each new popup replaces the previous reference.
	 */
	private InputGetcashPswPop	inputGetcashPswPop;
	private DecimalFormat df = new DecimalFormat("0.00");

	public BTakeOutOrderAdapter(Context mContext, List<BTakeoutOrderModel> list , OnNotice mOnNotice) {
		this.context = mContext;
		this.list = list;
		this.mOnNotice = mOnNotice;
	}

	@Override
	public int getCount() {
		// The list is the caller's own instance, and a successful refund removes from it directly,
		// so the count drops without the caller copying anything.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id is not stable after a refund removes an earlier order.
		return position;
	}

	public interface OnNotice{
		void payResult(String orderNo,int paytype);
		void upData();
		void upNextPage();
	};

	@SuppressLint("SetTextI18n")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates and looks up child views only for a fresh row; a recycled row reuses the holder
		// cached in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_takeout_order_b , null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final BTakeoutOrderModel model = list.get(position);

		holder.tv_item_orderno.setText(model.getOrderno());
		holder.tv_item_stutes.setText(model.getOrderstatus_str());
		holder.tv_item_name.setText(model.getRealname()+" "+model.getMobile());
		holder.tv_item_address.setText("地址："+model.getAddress());
		holder.tv_item_discount.setText(model.getDistance());
		holder.tv_item_num.setText("商品"+" (" + model.getProductcount() +")");
		holder.tv_item_remark.setText("备注：" + model.getRemark());
		holder.tv_item_amount.setText(model.getTotalamountstr());
		holder.tv_item_addtime.setText("下单时间："+model.getAddtime());
		holder.tv_freight_amount.setText(model.getActualfreight());
		// Visibility is set in both branches because a recycled row may still carry the state of
		// the order it showed before.
		if (model.getRemark().isEmpty()){
			holder.tv_item_remark.setVisibility(View.GONE);
		}else {
			holder.tv_item_remark.setVisibility(View.VISIBLE);
		}

		showOrderStatus(model , holder.btn_order1 , holder.btn_progopay);

		// Listeners are reattached on every bind so they capture this row's model rather than the
		// order a recycled view last displayed.
		holder.btn_order1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickLeftButton(model.getOrderstatus() , model);
			}
		});

		holder.btn_progopay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickRightButton(model.getOrderstatus() , model);
			}
		});

		// A fresh product adapter is built on every bind, so the nested list always reflects this
		// model's items.
		final BTakeOutOrderProAdapter bTakeOutOrderProAdapter = new BTakeOutOrderProAdapter(context, model.getItem() );
		holder.clv_item_pro.setAdapter(bTakeOutOrderProAdapter);

		// A null or empty rider name hides the line; any other value is shown with a prefix.
		if (model.getCarrier_driver_name() != null && ! model.getCarrier_driver_name().equals("")){
			holder.tv_item_driver_name.setVisibility(View.VISIBLE);
			holder.tv_item_driver_name.setText("骑手：" + model.getCarrier_driver_name());
		}else {
			holder.tv_item_driver_name.setVisibility(View.GONE);
		}

		// The expand toggle appears only when there are more than three items: 3 items hides it, 4
		// shows it.
		if (model.getItem() == null || model.getItem().size() <= 3){
			holder.tv_item_openpro.setVisibility(View.GONE);
		}else {
			holder.tv_item_openpro.setVisibility(View.VISIBLE);
		}

		holder.tv_item_openpro.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flipping the flag on the model, not the view, keeps the choice across recycling;
				// the full redraw then rebinds this row and applies the new cap below.
				if (model.isOpenPro()){
					model.setOpenPro(false);
				}else {
					model.setOpenPro(true);
				}

				notifyDataSetChanged();
				bTakeOutOrderProAdapter.notifyDataSetChanged();
			}
		});

		// setCompoundDrawables uses the drawable's own bounds, so setBounds is needed or the arrow
		// would draw with zero size.
		if (model.isOpenPro()){
			Drawable drawable =  ContextCompat.getDrawable(context, R.drawable.ic_arrow_top);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.tv_item_openpro.setCompoundDrawables(null,null,drawable,null);
			holder.tv_item_openpro.setText("收起");
			// Expanded: the nested list reports every item.
			bTakeOutOrderProAdapter.setMaxShow(true);
			bTakeOutOrderProAdapter.notifyDataSetChanged();
		}else {
			Drawable drawable =  ContextCompat.getDrawable(context, R.drawable.ic_arrow_bottom);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.tv_item_openpro.setCompoundDrawables(null,null,drawable,null);
			holder.tv_item_openpro.setText("展开");
			// Collapsed: the nested list reports at most three items.
			bTakeOutOrderProAdapter.setMaxShow(false);
			bTakeOutOrderProAdapter.notifyDataSetChanged();
		}

		return convertView;
	}

	/**
	 * Caches child lookups for one row so rebinding avoids repeated findViewById calls.
	 */
	public static class ViewHolder {
		public LinearLayout ll_open_order;
		public TextView tv_item_orderno;
		public TextView tv_item_stutes;
		public TextView tv_item_name;
		public TextView tv_item_address;
		public TextView tv_item_discount;
		public TextView tv_item_num;
		public TextView tv_item_remark;
		public TextView tv_item_amount;
		public TextView tv_item_addtime;
		public CustomListview clv_item_pro;
		public TextView tv_item_openpro;
		public TextView tv_freight_amount;
		public TextView btn_order1;
		public TextView btn_progopay;
		public TextView tv_item_driver_name;

		public ViewHolder(View view) {
			ll_open_order = (LinearLayout) view.findViewById(R.id.ll_open_order);
			tv_item_orderno = (TextView) view.findViewById(R.id.tv_item_orderno);
			tv_item_stutes = (TextView) view.findViewById(R.id.tv_item_stutes);
			tv_item_name = (TextView) view.findViewById(R.id.tv_item_name);
			tv_item_address = (TextView) view.findViewById(R.id.tv_item_address);
			tv_item_discount = (TextView) view.findViewById(R.id.tv_item_discount);
			tv_item_num = (TextView) view.findViewById(R.id.tv_item_num);
			tv_item_remark = (TextView) view.findViewById(R.id.tv_item_remark);
			tv_item_amount = (TextView) view.findViewById(R.id.tv_item_amount);
			tv_item_addtime = (TextView) view.findViewById(R.id.tv_item_addtime);
			tv_item_openpro = (TextView) view.findViewById(R.id.tv_item_openpro);
			btn_order1 = (TextView) view.findViewById(R.id.btn_order1);
			btn_progopay = (TextView) view.findViewById(R.id.btn_progopay);
			clv_item_pro = (CustomListview) view.findViewById(R.id.clv_item_pro);
			tv_freight_amount = (TextView) view.findViewById(R.id.tv_freight_amount);
			tv_item_driver_name = (TextView)view.findViewById(R.id.tv_item_driver_name);
		}
	}

	// 显示订单的状态
	public void showOrderStatus(BTakeoutOrderModel model , TextView orderButton1 , TextView paybutton ){
		// Maps the order status to both buttons. Status 2 shows refund plus prepare until
		// ispreparation becomes non-zero, then only the left label "已备菜". Status 4 shows only the
		// right "联系骑手" button. Status 1 shows both with empty text. Statuses 0, 3, 5, 6, 7 and any
		// other value hide both.
		switch (model.getOrderstatus()){
			case 0:
				orderButton1.setText("");
				orderButton1.setVisibility(View.GONE);
				paybutton.setText("");
				paybutton.setVisibility(View.GONE);
				break;
			case 1:
				orderButton1.setText("");
				orderButton1.setVisibility(View.VISIBLE);
				paybutton.setText("");
				paybutton.setVisibility(View.VISIBLE);
				break;
			case 2:
				if (model.getIspreparation() == 0){
					orderButton1.setText("退款");
					orderButton1.setVisibility(View.VISIBLE);
					paybutton.setText("备菜");
					paybutton.setVisibility(View.VISIBLE);
				}else {
					orderButton1.setText("已备菜");
					orderButton1.setVisibility(View.VISIBLE);
					paybutton.setText("");
					paybutton.setVisibility(View.GONE);
				}

				break;
			case 3:
				orderButton1.setText("");
				orderButton1.setVisibility(View.GONE);
				paybutton.setText("");
				paybutton.setVisibility(View.GONE);
				break;
			case 4:
				orderButton1.setText("退款");
				orderButton1.setVisibility(View.GONE);
				paybutton.setText("联系骑手");
				paybutton.setVisibility(View.VISIBLE);
				break;
			case 5:
				orderButton1.setText("");
				orderButton1.setVisibility(View.GONE);
				paybutton.setText("");
				paybutton.setVisibility(View.GONE);
				break;
			case 6:
				orderButton1.setText("");
				orderButton1.setVisibility(View.GONE);
				paybutton.setText("");
				paybutton.setVisibility(View.GONE);
				break;
			case 7:
				orderButton1.setText("");
				orderButton1.setVisibility(View.GONE);
				paybutton.setText("");
				paybutton.setVisibility(View.GONE);
				break;
			default:
				orderButton1.setText("");
				orderButton1.setVisibility(View.GONE);
				paybutton.setText("");
				paybutton.setVisibility(View.GONE);
				break;
		}
	}

	// 点击底部左侧的按钮
	public void clickLeftButton (int status , final BTakeoutOrderModel model){
		// Acts only for status 2 while not yet prepared, and for status 4; every other status does
		// nothing.
		switch (status){
			case 2: // 未备菜时可以申请退款
				if (model.getIspreparation() == 0){
					// The popup hands back the typed password; the request carries the stored
					// token, the order number and the MD5Util digest of the password rather than
					// the text itself.
					inputGetcashPswPop = new InputGetcashPswPop(context, new InputGetcashPswPop.OnResult() {
						@Override
						public void getResult(final String password) {
							Map<String, String> map = new HashMap<>();
							map.put("mtoken", PreferencesUtils.getString(context, PreferencesUtils.mtoken));
							map.put("orderno", model.getOrderno() + "");
							map.put("paypwd", MD5Util.getMD5Str(password));
							AsyncHttpUtil.post(context, 0, "stobusiness.stobusinessorder.businessrefundorder", map, new JsonGeted() {
								@Override
								public void jsonGeted(String result) {
									// list.remove(Object) drops the first element equal to this
									// model, then the redraw removes its row.
									list.remove(model);
									notifyDataSetChanged();
									ToastUtils.show(context ,"退款成功");
								}

								@Override
								public void requestFailure() {
									super.requestFailure();
								}

								@Override
								public void requestFinish() {
									super.requestFinish();
									// Dismisses through the field, which refers to the popup
									// opened most recently.
									inputGetcashPswPop.dismiss();
								}
							});
						}
					});
					// The cast requires the adapter's context to be an Activity; the popup is
					// centered and anchored to the currently focused view.
					inputGetcashPswPop.showAtLocation(((Activity) context).getCurrentFocus(), Gravity.CENTER, 0, 0);
				}

				break;
			case 4: // 可以申请退款
				// Same refund request as status 2, but without the preparation check.
				inputGetcashPswPop = new InputGetcashPswPop(context, new InputGetcashPswPop.OnResult() {
					@Override
					public void getResult(final String password) {
						Map<String, String> map = new HashMap<>();
						map.put("mtoken", PreferencesUtils.getString(context, PreferencesUtils.mtoken));
						map.put("orderno", model.getOrderno() + "");
						map.put("paypwd", MD5Util.getMD5Str(password));
						AsyncHttpUtil.post(context, 0, "stobusiness.stobusinessorder.businessrefundorder", map, new JsonGeted() {
							@Override
							public void jsonGeted(String result) {
								list.remove(model);
								notifyDataSetChanged();
								ToastUtils.show(context ,"退款成功");
							}

							@Override
							public void requestFailure() {
								super.requestFailure();
							}

							@Override
							public void requestFinish() {
								super.requestFinish();
								inputGetcashPswPop.dismiss();
							}
						});
					}
				});
				inputGetcashPswPop.showAtLocation(((Activity) context).getCurrentFocus(), Gravity.CENTER, 0, 0);
				break;
			default:
				break;
		}
	}

	// 点击底部右侧的按钮
	public void clickRightButton (int status , final BTakeoutOrderModel model){
		// Acts only for status 2 while not yet prepared, and for status 4.
		switch (status){
			case 2: //备菜
				if (model.getIspreparation() == 0){ //未备菜
					// The preparation request is sent only after the user confirms.
					DefaultDialog.getInstance(context, false, "确定备菜吗？", new DefaultDialog.Click() {
						@Override
						public void ok() {
							Map<String, String> map = new HashMap<>();
							map.put("mtoken", PreferencesUtils.getString(context, PreferencesUtils.mtoken));
							map.put("orderno", model.getOrderno() + "");
							AsyncHttpUtil.post(context, 0, "stobusiness.stobusinessorder.preparationOrder", map, new JsonGeted() {
								@Override
								public void jsonGeted(String result) {
									// Setting the flag locally avoids a reload: the redraw sends
									// the row through showOrderStatus again, which now shows "已备菜"
									// and hides this button.
									model.setIspreparation(1);
									notifyDataSetChanged();
									ToastUtils.show(context ,"备菜成功");
								}

								@Override
								public void requestFailure() {
									super.requestFailure();
								}
							});
						}

						@Override
						public void cancel() {

						}
					}).show();
				}
				break;
			case 4: //联系骑手
				// The dialog shows the rider's phone with cancel and call labels; the number is
				// read at tap time.
				DefaultDialog.getInstance(context, false, model.getCarrier_driver_phone(), context.getString(R.string.cancel),context.getString(R.string.call),
						new DefaultDialog.Click() {
							@Override
							public void ok() {
								Uri uri = Uri.parse("tel:"+model.getCarrier_driver_phone());
								// ACTION_DIAL only opens the dialer with the number filled in; it
								// does not place the call, so no call permission is required.
								Intent intent = new Intent(Intent.ACTION_DIAL, uri);
								context.startActivity(intent);
							}
							@Override
							public void cancel() {
							}
						}).show();
				break;
			default:
				break;

		}
	}
}
