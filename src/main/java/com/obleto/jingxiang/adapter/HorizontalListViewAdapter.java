/*
 * A plain BaseAdapter for a horizontal product strip that tracks one selected position. getView
 * inflates item_horizontal_product only when no recycled view is given and caches its children in
 * a ViewHolder kept as the view's tag. It then shows the checked or unchecked markers by comparing
 * the row with selectIndex. setSelectIndex updates that index and calls notifyDataSetChanged, so
 * every visible row rebinds its markers.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obleto.jingxiang.entity.ProductListModel;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.ViewHelper;

import java.text.DecimalFormat;
import java.util.List;

public class HorizontalListViewAdapter extends BaseAdapter {

	private List<ProductListModel> listData;
	private Context mContext;
	/**
	 * Starts at 0, so the first product shows as selected before any call to setSelectIndex.
	 */
	private int selectIndex = 0;
	private DecimalFormat df = new DecimalFormat("0.00");

	public HorizontalListViewAdapter(Context context, List<ProductListModel> listData) {
		this.mContext = context;
        this.listData = listData;
	}
	
	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_horizontal_product, null);
			viewHolder.product_rl = (RelativeLayout) convertView.findViewById(R.id.product_rl);
			viewHolder.iv_pruduct_prc = (ImageView) convertView.findViewById(R.id.iv_pruduct_prc);
			// Sizing happens only when the view is created; a recycled view keeps its size, and
			// the equal 0.34f factors make the tile square.
			ViewHelper.setWidth(mContext, viewHolder.product_rl, 0.34f);
			ViewHelper.setHeight(mContext, viewHolder.product_rl, 0.34f);
			viewHolder.tv_check_top = (TextView) convertView.findViewById(R.id.tv_check_top);
			viewHolder.checked_img = (ImageView) convertView.findViewById(R.id.checked_img);
			viewHolder.no_checked_img = (ImageView) convertView.findViewById(R.id.no_checked_img);
			viewHolder.tv_pruduct_name = (TextView) convertView.findViewById(R.id.tv_pruduct_name);
			viewHolder.amount_tv = (TextView) convertView.findViewById(R.id.amount_tv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Each branch sets all three marker views, because a recycled row may still carry the
		// opposite state.
		if (position == selectIndex){
			viewHolder.checked_img.setVisibility(View.VISIBLE);
			viewHolder.no_checked_img.setVisibility(View.GONE);
			viewHolder.tv_check_top.setVisibility(View.GONE);
		} else {
			viewHolder.tv_check_top.setVisibility(View.VISIBLE);
			viewHolder.checked_img.setVisibility(View.GONE);
			viewHolder.no_checked_img.setVisibility(View.VISIBLE);
		}

		// The thumbnail URL is kept as the image view's tag. A rebind with the same URL, such as
		// after setSelectIndex, therefore skips displayImage and does not restart the load. A
		// reused row showing a different product has a different tag and reloads.
		if(viewHolder.iv_pruduct_prc.getTag() == null || !viewHolder.iv_pruduct_prc.getTag().equals(listData.get(position).getThumb())){
			ImageLoader.getInstance().displayImage(listData.get(position).getThumb(), viewHolder.iv_pruduct_prc, ImageLoaderHelper.options_400_400);
			viewHolder.iv_pruduct_prc.setTag(listData.get(position).getThumb());
		}
		viewHolder.tv_pruduct_name.setText(listData.get(position).getProductname());
        String strPrice = listData.get(position).getProuctprice();
        // Concatenating with "" shows a null price as "null"; the string is shown as given, with
        // no currency sign.
        viewHolder.amount_tv.setText("" + strPrice);
		return convertView;
	}
	
	/**
	 * No bounds check: a value outside 0 to getCount()-1 leaves every row unselected after the
	 * refresh.
	 */
	public void setSelectIndex(int i){
		selectIndex = i;
		notifyDataSetChanged();
	}

	public int getSelectIndex() {
		return this.selectIndex;
	}
	
	private static class ViewHolder {
		private ImageView iv_pruduct_prc;
		private TextView tv_pruduct_name;
		private TextView amount_tv;
		private ImageView checked_img;
		private ImageView no_checked_img;
		private TextView tv_check_top;
		private RelativeLayout product_rl;
	}
	
}
