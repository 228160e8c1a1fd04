/*
 * Binds a list of area entries to list rows, each showing the area's code and name separated by a
 * space. Rows are inflated once and reused through a ViewHolder kept in the view's tag, and
 * getCount reports zero when the list is null.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obleto.jingxiang.entity.AreaModel;
import com.obleto.jingxiang.tt.R;

import java.util.List;

public class ChooseAreaAdapter extends BaseAdapter {

	private Context mContext;
	private List<AreaModel> list;

	public ChooseAreaAdapter (Context mContext, List<AreaModel> list){
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list !=null?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		if(list != null)
			return list.get(position);
		else
			return 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		// The model is read before the recycle check because both the new-row and recycled-row
		// paths need it; with a null list getCount is zero, so getView is never asked for a row.
		AreaModel model = list.get(position);
		
		if (convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choose_coin, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tv_name.setText(model.getScode() + " " +model.getName());
		
		return convertView;
	}

	public class ViewHolder {
		private TextView tv_name;
		
		public ViewHolder (View view){
			tv_name = (TextView)view.findViewById(R.id.tv_name);
		}
	}

}
