/*
 * Fills a grid of service entries from a list of ThirdserviceBean items, and the list stays absent
 * until setList is called. Each cell shows the item's name with a top icon chosen by its type. For
 * some types a click handler passes the item's URL either to PackageUtils.launchapp or to
 * WebViewActivity.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obleto.jingxiang.entity.UserModel;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.tt.WebViewActivity;
import com.obleto.jingxiang.util.PackageUtils;

import java.util.List;

public class MineGridAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * This list is null until setList is called. getCount, getItem and getItemId then return 0 or
	 * null, so an empty adapter reports no cells.
	 */
	private List<UserModel.DataBean.ThirdserviceBean> mList;

	public MineGridAdapter(Context mContext){
		this.mContext=mContext;
	}

	public void setList(List<UserModel.DataBean.ThirdserviceBean> mList){
		this.mList=mList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList!=null?mList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return mList!=null?mList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return mList!=null?position:0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if (convertView==null){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_mine_grid,null);
			holder=new ViewHolder(convertView);
			convertView.setTag(holder);
		}else {
			holder= (ViewHolder) convertView.getTag();
		}
		// Types "1", "6" and "2" set both an icon and a click listener, and type "3" sets only an
		// icon. Any other type sets neither, so a recycled cell keeps the icon and listener it
		// last had.
		switch (mList.get(position).getType()){
			case "1":
				holder.tv_item.setCompoundDrawablesRelativeWithIntrinsicBounds(0,R.drawable.wtoken,0,0);
				holder.tv_item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passes a fixed package name and the item's URL. mList is read when the
						// tap happens, so the URL comes from the list's current content at that
						// position.
						PackageUtils.launchapp(mContext,"com.tianji.wnl.tt",mList.get(position).getUrl());
					}
				});
				break;
			case "6":
				holder.tv_item.setCompoundDrawablesRelativeWithIntrinsicBounds(0,R.drawable.ic_role_shop999,0,0);
				holder.tv_item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A null or empty URL makes the tap do nothing; otherwise the URL goes to
						// WebViewActivity as the "url" extra.
						if (!TextUtils.isEmpty(mList.get(position).getUrl())){
							Intent toWebView=new Intent(mContext, WebViewActivity.class);
							toWebView.putExtra("url",mList.get(position).getUrl());
							mContext.startActivity(toWebView);
						}
					}
				});
				break;
			case "2":
				holder.tv_item.setCompoundDrawablesRelativeWithIntrinsicBounds(0,R.drawable.zzl_icon,0,0);
				holder.tv_item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!TextUtils.isEmpty(mList.get(position).getUrl())){
							Intent toWebView=new Intent(mContext, WebViewActivity.class);
							toWebView.putExtra("url",mList.get(position).getUrl());
							mContext.startActivity(toWebView);
						}
					}
				});
				break;
			case "3":
				holder.tv_item.setCompoundDrawablesRelativeWithIntrinsicBounds(0,R.drawable.dd_icon,0,0);
				break;
		}

		holder.tv_item.setText(mList.get(position).getName());

		return convertView;
	}

	/**
	 * Built once for each inflated cell, so the TextView lookup is not repeated when the cell is
	 * reused.
	 */
	private class ViewHolder{
		TextView tv_item;
		public ViewHolder(View itemView) {
			tv_item = (TextView) itemView.findViewById(R.id.tv_item);
		}
	}
}
