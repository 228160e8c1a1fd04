/*
 * Lists nearby areas as single text rows for the left column of a two-level picker. The row at the
 * current index gets a white background and red text. Every other row gets the main_white2
 * background and the tab text colour. setIndex updates the highlighted row and refreshes the list;
 * getIndex returns it.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obleto.jingxiang.entity.NearbyBusinessModel;
import com.obleto.jingxiang.tt.R;

import java.util.List;

public class StoreOutsideLocalLeftAdapter extends BaseAdapter {
	private List<NearbyBusinessModel> datas;
	private Context context;
	/**
	 * -1 matches no position, so no area is highlighted until a caller sets one.
	 */
	private int currentIndex = -1;

	public StoreOutsideLocalLeftAdapter(Context context, List<NearbyBusinessModel> datas){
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler hodler = null;
		if(convertView == null){
			// The row is inflated without a parent, so the ListView supplies its layout
			// parameters.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_categroy_left, null);
			hodler = new ViewHodler();
			hodler.tvTitle = (TextView) convertView.findViewById(R.id.item_store_categroy_left_name);
			convertView.setTag(hodler);
		}else{
			hodler = (ViewHodler)convertView.getTag();
		}
		// Background and text colour are reset on every bind. Recycled rows would otherwise keep
		// the highlight from another position.
		if(currentIndex == position){
			hodler.tvTitle.setBackgroundColor(context.getResources().getColor(R.color.main_white));
			hodler.tvTitle.setTextColor(context.getResources().getColor(R.color.main_red_btn));
		}else{
			hodler.tvTitle.setBackgroundColor(context.getResources().getColor(R.color.main_white2));
			hodler.tvTitle.setTextColor(context.getResources().getColor(R.color.main_tab_text_n2));
		}
		// The row shows the area name of the NearbyBusinessModel at this position.
		hodler.tvTitle.setText(datas.get(position).getAreaname());
		return convertView;
	}
	
	private static class ViewHodler{
		TextView tvTitle;
	}
	/**
	 * For example, setIndex(2) followed by the refresh turns row 2 white and red, and turns the
	 * old row back to main_white2.
	 */
	public void setIndex(int index){
		this.currentIndex = index;
		notifyDataSetChanged();
	}
	public int getIndex(){
		return currentIndex;
	}
}
