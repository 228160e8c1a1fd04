/*
 * Lists detail records for one entry, showing each record's title, payment time, and amount
 * followed by its unit. Rows are recycled through a ViewHolder in the view's tag.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obleto.jingxiang.entity.GuquanDetailModel;
import com.obleto.jingxiang.tt.R;

import java.util.List;

public class GuquanDetailAdapter extends BaseAdapter {
    /**
     * Must be non-null: it is read without a check.
     */
    private List<GuquanDetailModel> modelList;
    private Context mContext;

    public GuquanDetailAdapter(Context mContext, List<GuquanDetailModel> modelList) {
        this.modelList = modelList;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return modelList.size();
    }

    @Override
    public Object getItem(int position) {
        return modelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The text colour of the first and third columns is set once, when the row is inflated. It
        // never varies by item, so recycled rows keep it with no need to set it again.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wbdetail_layout, null);
            holder = new ViewHolder();
            holder.tv_txt1 = (TextView) convertView.findViewById(R.id.tv_txt1);
            holder.tv_txt1.setTextColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n));
            holder.tv_txt2 = (TextView) convertView.findViewById(R.id.tv_txt2);
            holder.tv_txt3 = (TextView) convertView.findViewById(R.id.tv_txt3);
            holder.tv_txt3.setTextColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_txt1.setText(modelList.get(position).getTitle());
        holder.tv_txt2.setText(modelList.get(position).getPay_time());
        // The unit is appended directly after the amount with no space between.
        holder.tv_txt3.setText(modelList.get(position).getAmount()+modelList.get(position).getUnit());
        return convertView;
    }

    /**
     * Holds the three text views. They are filled in getView, not in a constructor.
     */
    private class ViewHolder {
        TextView tv_txt1;
        TextView tv_txt2;
        TextView tv_txt3;
    }
}
