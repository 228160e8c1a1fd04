/*
 * Lists cities, each row optionally carrying a first-letter header. When gravity is zero the list
 * is grouped: a row shows its header only when its letter differs from the previous row's. A
 * non-zero gravity hides every header and aligns the city name instead.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obleto.jingxiang.entity.City;
import com.obleto.jingxiang.tt.R;

import java.util.List;

/**
 *  城市列表适配器
 */
public class CityAllAdapter extends BaseAdapter {

	private Context mContext;
	private List<City> list;

	/**
	 * Zero selects grouped mode; a non-zero value is a Gravity constant applied to the city text.
	 */
	private int gravity;

	public void setGravity(int i){
		gravity = i;
	}
	
	public CityAllAdapter(Context mContext, List<City> list) {
		this.mContext = mContext;
		this.list = list;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_city, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		City model = list.get(position);

		viewHolder.tv_city.setText(model.getName());
		viewHolder.tv_ucfirst.setText(model.getUcfirst());

		// 首字母与上一项相同时隐藏分组标题
		if (position > 0 && gravity == 0) {
			// With letters A, A, B, rows 0 and 2 show headers and row 1 hides its header; only
			// neighbours are compared, so a letter appears once only if the list is sorted by
			// letter.
			if (list.get(position - 1).getUcfirst().equals(list.get(position).getUcfirst())) {
				viewHolder.tv_ucfirst.setVisibility(View.GONE);
			} else {
				viewHolder.tv_ucfirst.setVisibility(View.VISIBLE);
			}
		} else {
			if (gravity == 0) {
				viewHolder.tv_ucfirst.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_ucfirst.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	public class ViewHolder {
		private TextView tv_city;
		private TextView tv_ucfirst;

		public ViewHolder(View view) {
			tv_city = (TextView) view.findViewById(R.id.tv_city);
			tv_ucfirst = (TextView) view.findViewById(R.id.tv_ucfirst);
			// The inner ViewHolder reads the adapter's gravity only when a row is first inflated,
			// so setGravity must be called before rows are created for it to take effect.
			if (gravity != 0){
				tv_city.setGravity(gravity);
			}
		}
	}

}
