/*
 * Lists the sub-categories of a store type by name, with the selected row shown by a red title and
 * a visible check image. setIndex changes the selected position and redraws the rows, and getIndex
 * returns it. Unlike the other pickers, the selection starts at the first row.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obleto.jingxiang.entity.StoreTypeModel;
import com.obleto.jingxiang.tt.R;

import java.util.List;

public class StoreRightAdapter extends BaseAdapter {
	private List<StoreTypeModel.DataBean.SoncateBean> datas;
	private Context context;
	/**
	 * Starts at 0, so the first sub-category is checked as soon as the list has rows.
	 */
	private int currentIndex = 0;

	public StoreRightAdapter(Context context, List<StoreTypeModel.DataBean.SoncateBean> datas){
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it identifies a row slot rather than a particular category.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler hodler = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_categroy_right, null);
			hodler = new ViewHodler();
			hodler.tvTitle = (TextView) convertView.findViewById(R.id.item_store_categroy_left_name);
			// Left gravity is applied once, when the row is created; reused rows keep it.
			hodler.tvTitle.setGravity(Gravity.LEFT);
			hodler.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
			convertView.setTag(hodler);
		}else{
			hodler = (ViewHodler)convertView.getTag();
		}
		// Both branches set colour and check visibility, so a recycled row loses any selection it
		// showed at another position.
		if(currentIndex == position){
			hodler.tvTitle.setTextColor(context.getResources().getColor(R.color.main_red_btn));
			hodler.iv_check.setVisibility(View.VISIBLE);
		}else{
			hodler.tvTitle.setTextColor(context.getResources().getColor(R.color.main_tab_text_n2));
			hodler.iv_check.setVisibility(View.INVISIBLE);
		}
		// The title is the SoncateBean name at this position, set after the styling on every bind.
		hodler.tvTitle.setText(datas.get(position).getName());
		return convertView;
	}
	
	private static class ViewHodler{
		TextView tvTitle;
		ImageView iv_check;
	}
	/**
	 * notifyDataSetChanged makes the list rebind its visible rows, so the check moves to the new
	 * index straight away.
	 */
	public void setIndex(int index){
		this.currentIndex = index;
		notifyDataSetChanged();
	}
	public int getIndex(){
		return currentIndex;
	}
}
