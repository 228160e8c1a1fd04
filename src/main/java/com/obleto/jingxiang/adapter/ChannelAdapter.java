/*
 * Shows a flat list of flow records, with one row per entry of the list given at construction.
 * Each row shows the entry's flow name, time and amount, and the amount always gets a leading plus
 * sign. A recycled row's views come from the holder stored in its tag, and every bind resets both
 * text and colors.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obleto.jingxiang.entity.ChannelModel;
import com.obleto.jingxiang.tt.R;

import java.util.List;

public class ChannelAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's list is kept by reference, so getCount and getView always reflect its current
     * contents.
     */
    private List<ChannelModel.DataBean.ListBean> modelList;

    public ChannelAdapter(Context mContext, List<ChannelModel.DataBean.ListBean> modelList) {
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
        // The id is the position, so it changes when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder hodler;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wbdetail_layout, null);
            hodler = new ViewHolder();
            hodler.tv_txt1 = (TextView) convertView.findViewById(R.id.tv_txt1);
            hodler.tv_txt2 = (TextView) convertView.findViewById(R.id.tv_txt2);
            hodler.tv_txt3 = (TextView) convertView.findViewById(R.id.tv_txt3);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHolder) convertView.getTag();
        }


        // Colors are set on every bind rather than at inflation, so each recycled row gets the
        // same colors as a new one.
        hodler.tv_txt1.setTextColor(mContext.getResources().getColor(R.color.main_tab_text_n));
        hodler.tv_txt1.setText(modelList.get(position).getFlowname());
        hodler.tv_txt2.setText(modelList.get(position).getFlowtime());
        hodler.tv_txt3.setTextColor((mContext.getResources().getColor(R.color.main_bg)));
        // The "+" is put before every amount, so an amount of 5 shows as +5.
        hodler.tv_txt3.setText("+" + modelList.get(position).getAmount());


        return convertView;
    }

    /**
     * Holds the three text views of item_wbdetail_layout so that rebinding a recycled row needs no
     * lookups.
     */
    private class ViewHolder {
        TextView tv_txt1, tv_txt2, tv_txt3;
    }
}
