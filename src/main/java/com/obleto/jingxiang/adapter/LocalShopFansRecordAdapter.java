/*
 * Lists the fan records of one shop. Each row, inflated from item_local_shop_fans_record and
 * cached in a ViewHolder tag, shows a thumbnail, a shortened nickname and three amounts. A null
 * list gives zero rows, and setList swaps the list reference and calls notifyDataSetChanged.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obleto.jingxiang.entity.LocalShopFansRecordModel;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.ImageLoaderHelper;

import java.util.List;

public class LocalShopFansRecordAdapter extends BaseAdapter {
	private Context mContext;
	private List<LocalShopFansRecordModel> list;

	public LocalShopFansRecordAdapter() {
		super();
	}

	public LocalShopFansRecordAdapter(Context mContext, List<LocalShopFansRecordModel> list) {
		super();
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		if(null != list) return list.size();
		else return 0;
	}

	@Override
	public Object getItem(int i) {
		// With no list set this returns the boxed Integer 0 rather than a model, so callers must
		// not cast it without checking.
		if(null != list) {
			return list.get(i);
		}else{
			return 0;
		}
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	public void setList(List<LocalShopFansRecordModel> 	list){
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if(view == null ){
		   	view = LayoutInflater.from(mContext).inflate(R.layout.item_local_shop_fans_record, null);
			viewHolder = new ViewHolder();

			viewHolder.headView = (RoundedImageView) view.findViewById(R.id.iv_head);
			viewHolder.shopname_tv = (TextView) view.findViewById(R.id.shopname_tv);
			viewHolder.amount_tv = (TextView) view.findViewById(R.id.amount_tv);
			viewHolder.mall_share_tv = (TextView) view.findViewById(R.id.mall_share_tv);
			viewHolder.store_share_tv = (TextView) view.findViewById(R.id.store_share_tv);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		ImageLoader.getInstance().displayImage(list.get(position).getThumb(), viewHolder.headView, ImageLoaderHelper.options_100_100);
		// Nicknames longer than eight characters are cut to the first eight plus "...":
		// "abcdefghij" shows as "abcdefgh...", while an eight-character name shows unchanged. The
		// nickname must be non-null, and substring counts UTF-16 units, not visible glyphs.
		if(list.get(position).getNickname().length() > 8) {
			viewHolder.shopname_tv.setText(list.get(position).getNickname().substring(0,8) + "...");
		}else{
			viewHolder.shopname_tv.setText(list.get(position).getNickname());
		}
		viewHolder.amount_tv.setText(list.get(position).getShareAmount());
		viewHolder.mall_share_tv.setText(list.get(position).getBusShareAmount());
		viewHolder.store_share_tv.setText(list.get(position).getStoShareAmount());
		return view;
	}

	public class ViewHolder{
		private RoundedImageView headView;
		private TextView shopname_tv;
		private TextView amount_tv;
		private TextView mall_share_tv;
		private TextView store_share_tv;
	}
}
