/*
 * Lists the products of one order with name, quantity and line total. getCount returns a cap
 * rather than the list size, and the order adapter sets that cap through setMaxShow to show all
 * items or at most three.
 */
package com.obleto.jingxiang.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obleto.jingxiang.entity.BTakeoutOrderModel;
import com.obleto.jingxiang.tt.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BTakeOutOrderProAdapter extends BaseAdapter{
	private List<BTakeoutOrderModel.Item> listData;
	private Context context;
	/**
	 * Number of rows reported to the list; it never exceeds the size of listData.
	 */
	private int maxShow;
	private DecimalFormat df = new DecimalFormat("0.00");

	public BTakeOutOrderProAdapter(Context mContext , List<BTakeoutOrderModel.Item> listData){
		this.context = mContext;
		// A null item list becomes an empty one, so sizes work and the adapter shows zero rows.
		if (listData == null) {
			listData = new ArrayList<BTakeoutOrderModel.Item>();
		}
		this.listData = listData;
		maxShow = listData.size();
	}

	public void setMaxShow(boolean boo) {
		if (boo) {// 显示全部
			maxShow = listData.size();
		} else {// 最多显示3条
			// For example, 5 items gives 3 and 2 items gives 2.
			maxShow = listData.size() <= 3 ? listData.size() : 3;
		}
	}

	@Override
	public int getCount() {
		// The list asks only for positions below this cap, so items past it are never bound.
		return maxShow;
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SetTextI18n")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHodler hodler = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_confirm_takeout , null);
			hodler = new ViewHodler(view);
			view.setTag(hodler);
		} else {
			hodler = (ViewHodler) view.getTag();
		}

		BTakeoutOrderModel.Item item = listData.get(position);

		hodler.item_name.setText(item.getProductname());
		hodler.item_num.setText("X"+item.getProductnum());
		// Line total is unit price times quantity in two decimals: price 12.5 with quantity 2
		// shows "25.00元".
		hodler.item_price.setText(df.format(item.getProuctprice() * item.getProductnum())+"元");

		return view;
	}

	public static class ViewHodler{
		private TextView item_name;
		private TextView item_num;
		private TextView item_price;
		public ViewHodler(View view){
			item_name = (TextView) view.findViewById(R.id.item_name);
			item_num = (TextView) view.findViewById(R.id.item_num);
			item_price = (TextView) view.findViewById(R.id.item_price);
		}
	}
}
