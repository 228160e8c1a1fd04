/*
 * Shows a store category's sub-categories as left-aligned text rows. One selected row is marked by
 * a red title and a visible check image. The caller chooses that row with setIndex, which stores
 * the position and redraws the list. getIndex reads the position back.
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

import com.obleto.jingxiang.entity.StoreCategoryModel;
import com.obleto.jingxiang.tt.R;

import java.util.List;

public class StoreOutsideCategroyRightAdapter extends BaseAdapter {
	private List<StoreCategoryModel.Soncate> datas;
	private Context context;
	/**
	 * Starts at -1, which matches no row, so nothing is highlighted until setIndex is called.
	 */
	private int currentIndex = -1;

	public StoreOutsideCategroyRightAdapter(Context context, List<StoreCategoryModel.Soncate> datas){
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
		// Ids are plain positions, so they follow the row's place in the list, not the item it
		// shows.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler hodler = null;
		if(convertView == null){
			// With a null parent, the XML root's layout parameters are not applied, and the
			// ListView gives the row its defaults.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_categroy_right, null);
			hodler = new ViewHodler();
			hodler.tvTitle = (TextView) convertView.findViewById(R.id.item_store_categroy_left_name);
			// Gravity is set only when the row is created; recycled rows keep it because no other
			// code here changes it.
			hodler.tvTitle.setGravity(Gravity.LEFT);
			hodler.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
			convertView.setTag(hodler);
		}else{
			hodler = (ViewHodler)convertView.getTag();
		}
		// Both branches set colour and visibility because a recycled row still carries the look of
		// the position it showed before.
		if(currentIndex == position){
			hodler.tvTitle.setTextColor(context.getResources().getColor(R.color.main_red_btn));
			hodler.iv_check.setVisibility(View.VISIBLE);
		}else{
			hodler.tvTitle.setTextColor(context.getResources().getColor(R.color.main_tab_text_n2));
			hodler.iv_check.setVisibility(View.INVISIBLE);
		}
		hodler.tvTitle.setText(datas.get(position).getCategoryname());
		return convertView;
	}
	
	private static class ViewHodler{
		TextView tvTitle;
		ImageView iv_check;
	}
	/**
	 * Changing the index alone does not repaint rows; notifyDataSetChanged makes the list rebind
	 * every visible row against the new index.
	 */
	public void setIndex(int index){
		this.currentIndex = index;
		notifyDataSetChanged();
	}
	public int getIndex(){
		return currentIndex;
	}
}
