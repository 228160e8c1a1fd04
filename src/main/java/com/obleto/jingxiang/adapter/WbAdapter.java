/*
 * Adapts a list of detail entries to a list view. Each row shows a flow name, a time and a signed
 * amount. Rows are inflated once and reused through a holder kept in the view tag. The entry's
 * direction picks the sign put in front of the amount and the colour resource used for it.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obleto.jingxiang.entity.WbDetailModel;
import com.obleto.jingxiang.tt.R;

import java.util.List;

public class WbAdapter extends BaseAdapter {

    private List<WbDetailModel.DataBean.ListBean> modelList;
    private Context mContext;

    /**
     * Stores the list as given; getCount calls size() on it with no check, so it must be non-null.
     */
    public WbAdapter(Context mContext, List<WbDetailModel.DataBean.ListBean> modelList) {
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
        ViewHolder holder = null;
        // Inflates only for a fresh row; a recycled row gets its holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wbdetail_layout, null);
            holder = new ViewHolder();
            holder.tv_txt1 = convertView.findViewById(R.id.tv_txt1);
            holder.tv_txt2 = convertView.findViewById(R.id.tv_txt2);
            holder.tv_txt3 = convertView.findViewById(R.id.tv_txt3);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_txt1.setText(modelList.get(position).getFlowname());
        holder.tv_txt2.setText(modelList.get(position).getFlowtime());
        // Direction "1" puts "+" in front of the amount and colours it with main_red; any other
        // value puts "-" and uses main_tab_text_n. The sign goes into the same text view as the
        // amount, so an amount "12.50" with direction "1" shows "+12.50". Both branches set the
        // colour, so recycled rows never keep the old one.
        if (modelList.get(position).getDirection().equals("1")) {
            holder.tv_txt3.setTextColor(mContext.getResources().getColor(R.color.main_red));
            holder.tv_txt3.setText("+" + modelList.get(position).getAmount());
        } else {
            holder.tv_txt3.setTextColor(mContext.getResources().getColor(R.color.main_tab_text_n));
            holder.tv_txt3.setText("-" + modelList.get(position).getAmount());
        }

        return convertView;
    }

    /**
     * Holds the three text views of one row: name, time and signed amount.
     */
    private class ViewHolder {
        TextView tv_txt1;
        TextView tv_txt2;
        TextView tv_txt3;
    }
}
