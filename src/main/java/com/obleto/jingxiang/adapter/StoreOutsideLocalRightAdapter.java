/*
 * Lists the sub-entries of a nearby area by their area names, for the right column of the picker.
 * The chosen row shows a red title and its check image; the rest show the tab text colour with the
 * check hidden. setIndex records the choice and triggers a rebind, and getIndex exposes it.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obleto.jingxiang.entity.NearbyBusinessModel;
import com.obleto.jingxiang.tt.R;

import java.util.List;

public class StoreOutsideLocalRightAdapter extends BaseAdapter {
	private List<NearbyBusinessModel.Soncate> datas;
	private Context context;
	/**
	 * The default of -1 leaves every check image hidden until a selection is made.
	 */
	private int currentIndex = -1;

	public StoreOutsideLocalRightAdapter(Context context, List<NearbyBusinessModel.Soncate> datas){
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
			// The right-hand rows share the item_categroy_right layout, and the title id comes
			// from the left-row naming.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_categroy_right, null);
			hodler = new ViewHodler();
			hodler.tvTitle = (TextView) convertView.findViewById(R.id.item_store_categroy_left_name);
			hodler.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
			convertView.setTag(hodler);
		}else{
			hodler = (ViewHodler)convertView.getTag();
		}
		// Visibility is INVISIBLE, not GONE, so the check keeps its space and titles do not shift
		// when the selection moves.
		if(currentIndex == position){
			hodler.tvTitle.setTextColor(context.getResources().getColor(R.color.main_red_btn));
			hodler.iv_check.setVisibility(View.VISIBLE);
		}else{
			hodler.tvTitle.setTextColor(context.getResources().getColor(R.color.main_tab_text_n2));
			hodler.iv_check.setVisibility(View.INVISIBLE);
		}
		// The title text is set on every bind, after the selection styling, so a recycled row
		// never shows a stale name.
		hodler.tvTitle.setText(datas.get(position).getAreaname());
		return convertView;
	}
	
	private static class ViewHodler{
		TextView tvTitle;
		ImageView iv_check;
	}
	/**
	 * Storing the index and then calling notifyDataSetChanged keeps the drawn check in step with
	 * getIndex.
	 */
	public void setIndex(int index){
		this.currentIndex = index;
		notifyDataSetChanged();
	}
	public int getIndex(){
		return currentIndex;
	}
}
