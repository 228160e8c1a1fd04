/*
 * Lists the stations of a metro line and marks the selected station with red text and a visible
 * check icon. setIndex stores the selection and refreshes the list, getIndex reads it back, and -1
 * means no station is selected. Rows reuse item_categroy_right through a holder that caches the
 * title and the check icon.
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

import com.obleto.jingxiang.entity.BusinessAreaMetroModel;
import com.obleto.jingxiang.tt.R;

import java.util.List;

public class MetroStationAdapter extends BaseAdapter{
	private Context context;
	private List<BusinessAreaMetroModel.Metro.MetroList> datas;
	/**
	 * -1 matches no position, so no check icon shows until setIndex is called with an index inside
	 * the list.
	 */
	private int currentIndex=-1;

	public MetroStationAdapter(Context context, List<BusinessAreaMetroModel.Metro.MetroList> datas) {
		this.context=context;
		this.datas=datas;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		if (convertView==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.item_categroy_right, null);
			hodler=new ViewHodler();
			hodler.tvTitle = (TextView) convertView.findViewById(R.id.item_store_categroy_left_name);
			// Gravity is set once, when the row is inflated, and recycled rows keep it.
			hodler.tvTitle.setGravity(Gravity.LEFT);
			hodler.iv_check=(ImageView) convertView.findViewById(R.id.iv_check);
			convertView.setTag(hodler);
		}else {
			hodler=(ViewHodler) convertView.getTag();
		}
		if (currentIndex==position) {
			hodler.tvTitle.setTextColor(context.getResources().getColor(R.color.main_red_btn));
			hodler.iv_check.setVisibility(View.VISIBLE);
		}else {
			hodler.tvTitle.setTextColor(context.getResources().getColor(R.color.main_tab_text_n2));
			// INVISIBLE rather than GONE keeps the icon's space, so titles stay aligned whether a
			// row is checked or not.
			hodler.iv_check.setVisibility(View.INVISIBLE);
		}
		hodler.tvTitle.setText(datas.get(position).getMetroname());
		return convertView;
	}

	public void setIndex(int currentIndex) {
		this.currentIndex=currentIndex;
		notifyDataSetChanged();
	}

	public int getIndex() {
		return currentIndex;
	}

	private static  class ViewHodler{
		TextView tvTitle;
		ImageView iv_check;
	}
}
