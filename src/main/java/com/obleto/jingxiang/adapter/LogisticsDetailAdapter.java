/*
 * Draws a shipment tracking timeline from a LogisticsDetailModel, whose getData list holds one
 * step per row with its text and time. Row 0 is styled as the current step and later rows as past
 * steps; the last row also drops its lower connector. The caller supplies the layout id, and that
 * layout must contain every view id initView looks up. setModel replaces the whole model and
 * refreshes the list.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obleto.jingxiang.entity.LogisticsDetailModel;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.ViewHelper;

public class LogisticsDetailAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private int layoutID;
	private LogisticsDetailModel model;

	public LogisticsDetailAdapter(Context context, int layoutID,
			LogisticsDetailModel model) {
		super();
		this.context = context;
		this.layoutID = layoutID;
		this.model = model;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null data list gives zero rows, but the model itself must be non-null for every method
		// here.
		return model.getData() == null ? 0 : model.getData()
				.size();
	}
	
	public LogisticsDetailModel getModel() {
		return model;
	}

	public void setModel(LogisticsDetailModel model) {
		this.model = model;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int i) {
		// Returns null when the data list is null; otherwise List.get throws for an index out of
		// range.
		return model.getData() == null ? null : model
				.getData().get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = inflater.inflate(layoutID, null);
			viewHolder = new ViewHolder();
			viewHolder.initView(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Both branches set the dot, the connector visibility and both text colours. A row first
		// drawn at position 0 and later reused at position 3 must have its grey styling restored.
		if (position == 0) {
			viewHolder.logistics_detail_state
					.setImageResource(R.drawable.dot_present);
			viewHolder.view1.setVisibility(View.INVISIBLE);
			viewHolder.logistics_detail_content.setTextColor(context
					.getResources().getColor(R.color.main_green_text));
			viewHolder.logistics_detail_time.setTextColor(context
					.getResources().getColor(R.color.main_green_text));
		} else {
			viewHolder.logistics_detail_state
					.setImageResource(R.drawable.dot_past);
			viewHolder.view1.setVisibility(View.VISIBLE);
			viewHolder.logistics_detail_content.setTextColor(context
					.getResources().getColor(R.color.color_gary));
			viewHolder.logistics_detail_time.setTextColor(context
					.getResources().getColor(R.color.color_gary));
		}
		// With a single step, position 0 is both first and last, so both view1 and view3 are
		// hidden.
		if (position == model.getData().size() - 1) {
			viewHolder.view3.setVisibility(View.GONE);
			// Adds 3dp of top padding, turned into pixels by ViewHelper.dip2px, to the last row's
			// content text.
			viewHolder.logistics_detail_content.setPadding(0, ViewHelper.dip2px(context, 3), 0, 0);
		} else {
			viewHolder.view3.setVisibility(View.VISIBLE);
		}
		
		viewHolder.logistics_detail_content.setText(model.getData()
				.get(position).getContext());
		viewHolder.logistics_detail_time.setText(model.getData().get(position)
				.getTime());

		return convertView;
	}

	public class ViewHolder {
		private TextView logistics_detail_content, logistics_detail_time;
		private ImageView logistics_detail_state;
		private View view1, view3;

		/**
		 * Must run once on a freshly inflated view before the holder is used; it caches the five
		 * children that getView restyles on each bind.
		 */
		private void initView(View view) {
			logistics_detail_content = (TextView) view
					.findViewById(R.id.logistics_detail_content);
			logistics_detail_state = (ImageView) view
					.findViewById(R.id.logistics_detail_state);
			logistics_detail_time = (TextView) view
					.findViewById(R.id.logistics_detail_time);
			view1 = view.findViewById(R.id.view1);
			view3 = view.findViewById(R.id.view3);
		}
	}

}
