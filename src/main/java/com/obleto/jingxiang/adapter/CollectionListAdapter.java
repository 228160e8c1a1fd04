/*
 * Shows a user's favourites in one of three layouts chosen by listtype: 1 for products, 2 for
 * malls, 3 for stores, the same code sent to the server when a favourite is removed. Every row
 * holds all three sub-layouts and shows only the one for listtype. Tapping it opens the matching
 * detail screen, and its cancel button asks for confirmation before deleteCollection calls the
 * server. When the response arrives the item is removed locally, the list is refreshed, and
 * mOnNotice is told once the list is empty.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.CollectionListModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.interfaces.OnDataNotice;
import com.obleto.jingxiang.tt.MallHomeActivity;
import com.obleto.jingxiang.tt.ProductDetailActivity;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.tt.StoreDetailActivity;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.widget.DefaultDialog;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionListAdapter extends BaseAdapter {

	private Context mContext;
	private List<CollectionListModel> list;
	/**
	 * Chooses the layout getView shows and is sent as the "type" parameter; values other than 1, 2
	 * or 3 change no visibility.
	 */
	private int listtype = 1;
	private OnDataNotice mOnNotice;
	/**
	 * Shared by all click handlers; each tap builds a new Intent before starting it.
	 */
	private Intent intent;
	/**
	 * Always two decimal places, so 3 formats as "3.00".
	 */
	private DecimalFormat df = new DecimalFormat("0.00");
	
	/**
	 * With this constructor mContext, list and mOnNotice stay null; getCount then returns zero
	 * until setList supplies a list.
	 */
	public CollectionListAdapter() {

	}

	public CollectionListAdapter(Context mContext, List<CollectionListModel> list, int listtype, OnDataNotice mOnNotice) {
		this.mContext = mContext;
		this.list = list;
		this.listtype = listtype;
		this.mOnNotice = mOnNotice;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		if (list != null) {
			return list.get(position);
		} else {
			return 0;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setList(List<CollectionListModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		final CollectionListModel model = list.get(position);

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_collection_list, null);
			viewHolder = new ViewHolder();

			viewHolder.product_layout = (RelativeLayout) convertView.findViewById(R.id.product_layout);
			viewHolder.mall_layout = (RelativeLayout) convertView.findViewById(R.id.mall_layout);
			viewHolder.store_layout = (RelativeLayout) convertView.findViewById(R.id.store_layout);
			viewHolder.iv_itemproimg = (ImageView) convertView.findViewById(R.id.iv_itemproimg);
			viewHolder.iv_mallimg = (ImageView) convertView.findViewById(R.id.iv_mallimg);
			viewHolder.iv_storeimg = (ImageView) convertView.findViewById(R.id.iv_storeimg);
			viewHolder.tv_cancel_pro = (TextView) convertView.findViewById(R.id.tv_cancel_pro);
			viewHolder.tv_cancel_mall = (TextView) convertView.findViewById(R.id.tv_cancel_mall);
			viewHolder.tv_cancel_store = (TextView) convertView.findViewById(R.id.tv_cancel_store);
			viewHolder.tv_itemproname = (TextView) convertView.findViewById(R.id.tv_itemproname);
			viewHolder.amount_tv = (TextView) convertView.findViewById(R.id.amount_tv);
			viewHolder.tv_mallname = (TextView) convertView.findViewById(R.id.tv_mallname);
			viewHolder.rb_score_mall = (RatingBar) convertView.findViewById(R.id.rb_score_mall);
			viewHolder.rb_score_store = (RatingBar) convertView.findViewById(R.id.rb_score_store);
			viewHolder.tv_score_mall = (TextView) convertView.findViewById(R.id.tv_score_mall);
			viewHolder.tv_score_store = (TextView) convertView.findViewById(R.id.tv_score_store);
			viewHolder.tv_collection_num = (TextView) convertView.findViewById(R.id.tv_collection_num);
			viewHolder.tv_storename = (TextView) convertView.findViewById(R.id.tv_storename);
			viewHolder.ll_song = (LinearLayout) convertView.findViewById(R.id.ll_song);
			viewHolder.tv_item_song = (TextView) convertView.findViewById(R.id.tv_item_song);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (listtype == 1) {
			viewHolder.product_layout.setVisibility(View.VISIBLE);
			viewHolder.store_layout.setVisibility(View.GONE);
			viewHolder.mall_layout.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(model.getThumb(), viewHolder.iv_itemproimg,ImageLoaderHelper.options_200_200);
			viewHolder.tv_itemproname.setText(model.getProductname());
			// Prices arrive as strings; a value that is not a number makes parseDouble throw
			// NumberFormatException.
			double price = Double.parseDouble(model.getProuctprice());
			double amount = Double.parseDouble(model.getBullamount());
			// Price "12.5" with amount "3" shows "¥12.50 + 3.00" plus the unit; price "12.5" with
			// amount "0" shows "¥12.50"; a price of zero shows only the amount and unit, such as
			// "3.00" plus the unit, even when the amount is also zero.
			if (price > 0 && amount > 0) {
				viewHolder.amount_tv.setText("¥" + df.format(price) + " + " + df.format(amount)+model.getProductunit());
			} else if (price > 0 && amount == 0) {
				viewHolder.amount_tv.setText("¥" + df.format(price));
			} else {
				viewHolder.amount_tv.setText(df.format(amount)+model.getProductunit());
			}
		} else if (listtype == 2) {
			viewHolder.product_layout.setVisibility(View.GONE);
			viewHolder.mall_layout.setVisibility(View.VISIBLE);
			viewHolder.store_layout.setVisibility(View.GONE);
			viewHolder.tv_mallname.setText(model.getBusinessname());
			ImageLoader.getInstance().displayImage(model.getBusinesslogo(), viewHolder.iv_mallimg,ImageLoaderHelper.options_200_200);
			// The score string is parsed for the rating bar and also shown as text with a points
			// suffix.
			viewHolder.rb_score_mall.setRating(Float.parseFloat(model.getScores()));
			viewHolder.tv_score_mall.setText(model.getScores() + "分");
			viewHolder.tv_collection_num.setText(model.getCollectcount() + "人收藏");
		} else if (listtype == 3) {
			viewHolder.product_layout.setVisibility(View.GONE);
			viewHolder.mall_layout.setVisibility(View.GONE);
			viewHolder.store_layout.setVisibility(View.VISIBLE);
			viewHolder.tv_storename.setText(model.getBusinessname());
			ImageLoader.getInstance().displayImage(model.getBusinesslogo(), viewHolder.iv_storeimg,ImageLoaderHelper.options_200_200);
			viewHolder.rb_score_store.setRating(Float.parseFloat(model.getScores()));
			viewHolder.tv_score_store.setText(model.getScores() + "分");
			// Delivery details show only when isdelivery is "1", as the minimum order amount in
			// yuan; any other value hides them.
			if (model.getIsdelivery().equals("1")) {
				viewHolder.ll_song.setVisibility(View.VISIBLE);
				viewHolder.tv_item_song.setText(model.getDelivery() +"元起送");
			} else {
				viewHolder.ll_song.setVisibility(View.GONE);
			}
		}
		// Listeners go on all three sub-layouts at every bind, but only the visible one can be
		// tapped; each reads the model captured for this position.
		viewHolder.product_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(mContext, ProductDetailActivity.class);
				intent.putExtra("productId", model.getId());
				mContext.startActivity(intent);
			}
		});

		viewHolder.mall_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The mall screen gets the id, name and logo, while the product and store screens
				// get only the id, under different extra keys.
				intent = new Intent().setClass(mContext, MallHomeActivity.class);
				intent.putExtra("businessid", model.getId());
				intent.putExtra("businessname", model.getBusinessname());
				intent.putExtra("businesslogo", model.getBusinesslogo());
				mContext.startActivity(intent);
			}
		});

		viewHolder.store_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(mContext, StoreDetailActivity.class);
				intent.putExtra("id", model.getId());
				mContext.startActivity(intent);
			}
		});

		viewHolder.tv_cancel_pro.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// All three cancel buttons open this same confirmation; only ok deletes, and
				// cancel does nothing.
				DefaultDialog.getInstance(mContext, false, "确定不想收藏了？", new DefaultDialog.Click() {

					@Override
					public void ok() {
						deleteCollection(position);
					}

					@Override
					public void cancel() {
					}
				}).show();

			}
		});

		viewHolder.tv_cancel_mall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DefaultDialog.getInstance(mContext, false, "确定不想收藏了？", new DefaultDialog.Click() {

					@Override
					public void ok() {
						deleteCollection(position);
					}

					@Override
					public void cancel() {
					}
				}).show();
			}
		});

		viewHolder.tv_cancel_store.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DefaultDialog.getInstance(mContext, false, "确定不想收藏了？", new DefaultDialog.Click() {

					@Override
					public void ok() {
						deleteCollection(position);
					}

					@Override
					public void cancel() {
					}
				}).show();
			}
		});

		return convertView;
	}

	/**
	 * Sends the favourite's id, the device token and listtype as "type" to the cancel-collection
	 * call.
	 */
	private void deleteCollection(final int position) {
		Map<String, String> params = new HashMap<>();

		params.put("mtoken", UserInfo.mDeviceInfo.getMtoken());
		params.put("type", listtype + "");// 1宝贝 2商城 3店铺
		// The item object is captured before the request, so the callback removes that object
		// rather than an index that may have shifted since the dialog opened.
		final CollectionListModel item = list.get(position);
		params.put("obj_id", item.getId());

		AsyncHttpUtil.get(mContext, 0, "", "User.Collection.cancelCollection", params, new JsonGeted() {

			@Override
			public void jsonGeted(String json) {
				ToastUtils.showLongToast(mContext, "取消收藏成功");
				list.remove(item);
				notifyDataSetChanged();

				// Once the last item is gone, upData lets the owner react to the empty list;
				// mOnNotice must be non-null by then.
				if (list.size() < 1) {
					mOnNotice.upData();
				}
			}

		});
	}

	/**
	 * Holds the views of all three sub-layouts, so a recycled row can switch between them without
	 * looking views up again.
	 */
	public class ViewHolder {

		private RelativeLayout product_layout;
		private RelativeLayout mall_layout;
		private RelativeLayout store_layout;

		private ImageView iv_itemproimg;
		private ImageView iv_mallimg;
		private ImageView iv_storeimg;

		private TextView tv_cancel_pro;
		private TextView tv_cancel_mall;
		private TextView tv_cancel_store;
		private TextView tv_itemproname;
	
		private TextView amount_tv;

		private TextView tv_mallname;
		private RatingBar rb_score_mall;
		private RatingBar rb_score_store;
		private TextView tv_score_mall;
		private TextView tv_score_store;
		private TextView tv_collection_num;
		private TextView tv_storename;
		private LinearLayout ll_song;
		private TextView tv_item_song;
		
	}

}
