/*
 * Renders the left-hand list of top-level category names and highlights one selected row. setIndex
 * stores the selected position and calls notifyDataSetChanged. getView then gives the selected row
 * the page background and red text, and every other row a white background with the standard text
 * colour.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obleto.jingxiang.entity.MallOutsideCategoryModel;
import com.obleto.jingxiang.tt.R;

import java.util.List;

public class MallOutsideLeftCategroyAdapter extends BaseAdapter {
	private Context context;
	private List<MallOutsideCategoryModel> datas;
	/**
	 * It starts at 0, so the first row is highlighted before setIndex is ever called, and an index
	 * outside the list highlights no row.
	 */
	private int currentIndex;

	public MallOutsideLeftCategroyAdapter(Context context, List<MallOutsideCategoryModel> datas) {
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
			convertView=LayoutInflater.from(context).inflate(R.layout.item_store_categroy_left, null);
			hodler=new ViewHodler();
			hodler.tvTitle = (TextView) convertView.findViewById(R.id.item_store_categroy_left_name);
			convertView.setTag(hodler);
		}else {
			hodler=(ViewHodler) convertView.getTag();
		}
		// Both colours are set in both branches because a recycled row may still carry the
		// highlight from another position.
		if (currentIndex==position) {
			hodler.tvTitle.setBackgroundColor(context.getResources().getColor(R.color.main_page_bg));
			hodler.tvTitle.setTextColor(context.getResources().getColor(R.color.main_red_btn));
		}else {
			hodler.tvTitle.setBackgroundColor(context.getResources().getColor(R.color.main_white));
			hodler.tvTitle.setTextColor(context.getResources().getColor(R.color.main_tab_text_n2));
		}
		hodler.tvTitle.setText(datas.get(position).getName());

		return convertView;
	}
	
	public void setIndex(int currentIndex) {
		this.currentIndex=currentIndex;
		notifyDataSetChanged();
	}
	
	private static  class ViewHodler{
		TextView tvTitle;
	}
}
