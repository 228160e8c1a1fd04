/*
 * Lists local shops in a BaseAdapter. Each row is inflated from item_recommend_income and cached
 * in a ViewHolder tag. It shows the shop thumbnail, business name, mobile number, a share amount
 * and a fan count, and it hides the layout's waiting section. Tapping a row's passed section
 * starts LocalShopFansRecordActivity with the shop's customer id and name as extras. setList swaps
 * the backing list and triggers a redraw.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obleto.jingxiang.entity.LocalShopModel;
import com.obleto.jingxiang.tt.LocalShopFansRecordActivity;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.ImageLoaderHelper;

import java.util.List;

public class LocalShopAdapter extends BaseAdapter {
	private Context mContext;
	private List<LocalShopModel> list;

	public LocalShopAdapter() {
		super();
	}

	public LocalShopAdapter(Context mContext, List<LocalShopModel> list) {
		super();
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be attached to a list view before
		// any data is set.
		if(null != list) return list.size();
		else return 0;
	}

	@Override
	public Object getItem(int i) {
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

	/**
	 * Stores the given reference without copying it; later changes the caller makes to that list
	 * appear on the next refresh.
	 */
	public void setList(List<LocalShopModel> 	list){
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if(view == null ){
		   	view = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_income, null);
			viewHolder = new ViewHolder();
			viewHolder.passed_layout = (RelativeLayout) view.findViewById(R.id.passed_layout);
			viewHolder.wait_layout = (LinearLayout) view.findViewById(R.id.wait_layout);
			viewHolder.headView = (RoundedImageView) view.findViewById(R.id.iv_head);
			viewHolder.nickname_tv = (TextView) view.findViewById(R.id.nickname_tv);
			viewHolder.flowName_tv = (TextView) view.findViewById(R.id.flowName_tv);
			viewHolder.amount_tv = (TextView) view.findViewById(R.id.amount_tv);
			viewHolder.content_tv = (TextView) view.findViewById(R.id.content_tv);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		ImageLoader.getInstance().displayImage(list.get(position).getThumb(), viewHolder.headView, ImageLoaderHelper.options_100_100);
		viewHolder.nickname_tv.setText(list.get(position).getBusinessname());
		viewHolder.flowName_tv.setText(list.get(position).getMobile());
		viewHolder.amount_tv.setText(list.get(position).getStoFlowShare());
		viewHolder.content_tv.setText(list.get(position).getFansCount());
		// The waiting section of this shared layout is hidden on every bind, so every row in this
		// list shows only its passed section.
		viewHolder.wait_layout.setVisibility(View.GONE);

		// A new listener replaces the old one on each bind and captures the position just bound,
		// so a recycled row opens the shop it currently shows, not the one it was first created
		// for.
		viewHolder.passed_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, LocalShopFansRecordActivity.class);		//粉丝记录
				// The shop is passed by its customer id and business name under the keys
				// "customerid" and "shopname".
				intent.putExtra("customerid", list.get(position).getCustomerid());
				intent.putExtra("shopname", list.get(position).getBusinessname());
				mContext.startActivity(intent);
			}
		});
		return view;
	}

	public class ViewHolder{
		private RoundedImageView headView;
		private TextView nickname_tv;
		private TextView amount_tv;
		private RelativeLayout passed_layout;
		private LinearLayout wait_layout;
		private TextView content_tv;
		private TextView flowName_tv;
	}
}
