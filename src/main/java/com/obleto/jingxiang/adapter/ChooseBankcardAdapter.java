/*
 * Shows bank cards as selectable rows. Each row shows the bank name, an account-type label with
 * the last four digits of the card number, and a check mark on the one row whose position equals
 * index. Callers choose a row with setIndex and must refresh the adapter themselves, because
 * setIndex does not call notifyDataSetChanged. getIcon separately maps a bank name to a drawable.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obleto.jingxiang.entity.BankcardModel;
import com.obleto.jingxiang.tt.R;

import java.io.Serializable;
import java.util.List;

/**
 * 选择银行卡适配器
 */
public class ChooseBankcardAdapter extends BaseAdapter {

	private Context mContext;
	private List<BankcardModel> list;
	/**
	 * Position of the checked card; -1 matches no position, so no check mark shows until setIndex
	 * is called.
	 */
	private int index=-1;


	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public ChooseBankcardAdapter(Context mContext, List<BankcardModel> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		if (list != null) {
			return (Serializable) list.get(position);
		} else {
			return 0;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bankcard_choose, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		BankcardModel model = list.get(position);

		viewHolder.tv_bankname.setText(model.getBank_name());
		// Account type "1" gives the personal-account label; any other value gives the
		// corporate-account label.
		String cardType = model.getAccount_type().equals("1") ? "个人账户" : "对公账户";
		String cardNumber = model.getAccount_number();
		// Keeps only the last four characters, so "6222021234567890" becomes "7890"; numbers of
		// four characters or fewer are shown whole.
		if (cardNumber.length() > 4) {
			cardNumber = cardNumber.substring(cardNumber.length() - 4, cardNumber.length());
		}
		viewHolder.tv_cardtype.setText(cardType + "(尾号" + cardNumber + ")");

		// Both branches set visibility so a recycled row never keeps the check mark from the card
		// it showed before.
		if (index == position){
			viewHolder.iv_check_bankcard.setVisibility(View.VISIBLE);
		}else{
			viewHolder.iv_check_bankcard.setVisibility(View.GONE);
		}

		return convertView;
	}

	public class ViewHolder {

		public ImageView iv_bankcard_ic;
		public ImageView iv_check_bankcard;
		public TextView tv_bankname;
		public TextView tv_cardtype;

		public ViewHolder(View view) {

			iv_bankcard_ic = (ImageView) view.findViewById(R.id.iv_bankcard_ic);
			iv_check_bankcard = (ImageView) view.findViewById(R.id.iv_check_bankcard);
			tv_bankname = (TextView) view.findViewById(R.id.tv_bankname);
			tv_cardtype = (TextView) view.findViewById(R.id.tv_cardtype);

		}
	}

	/**
	 * Picks an icon by substring match, testing the bank names in the listed order and returning
	 * the first hit; a name that matches none falls back to the same drawable as the Bank of China
	 * entry.
	 */
	public int getIcon(String bankName){
		if (bankName.contains("工商银行")) {
			return R.drawable.ic_bank_gongshang;
		} else if (bankName.contains("光大银行")) {
			return R.drawable.ic_bank_guangda;
		} else if (bankName.contains("建设银行")) {
			return R.drawable.ic_bank_jianshe;
		} else if (bankName.contains("交通银行")) {
			return R.drawable.ic_bank_jiaotong;
		} else if (bankName.contains("民生银行")) {
			return R.drawable.ic_bank_minsheng;
		} else if (bankName.contains("农业银行")) {
			return R.drawable.ic_bank_nongye;
		} else if (bankName.contains("平安银行")) {
			return R.drawable.ic_bank_pingan;
		} else if (bankName.contains("浦发银行")) {
			return R.drawable.ic_bank_pufa;
		} else if (bankName.contains("兴业银行")) {
			return R.drawable.ic_bank_xingye;
		} else if (bankName.contains("招商银行")) {
			return R.drawable.ic_bank_zhaoshang;
		} else if (bankName.contains("中国银行")) {
			return R.drawable.ic_bank_zhongguo;
		} else if (bankName.contains("中信银行")) {
			return R.drawable.ic_bank_zhongxin;
		} else if (bankName.contains("深圳发展银行")) {
			return R.drawable.ic_bank_shenzhenfazhan;
		} else
			return R.drawable.ic_bank_zhongguo;
	}
}
