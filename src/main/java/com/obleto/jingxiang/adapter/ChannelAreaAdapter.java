/*
 * Lists channel areas, with one row per entry holding the agent area, the time it was added and
 * the agent role type. Rows come from item_channel_area and are reused through a holder stored in
 * the view tag. Every bind rewrites the three texts and their colors.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obleto.jingxiang.entity.ChannelAreaModel;
import com.obleto.jingxiang.tt.R;

import java.util.List;

public class ChannelAreaAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The list passed in is held by reference; getCount reads its size on every call, so the list
     * must not be null.
     */
    private List<ChannelAreaModel.DataBean> modelList;

    public ChannelAreaAdapter(Context mContext, List<ChannelAreaModel.DataBean> modelList) {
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
        // The id is simply the position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // When no row is available for reuse, a new one is inflated and its holder stored in the
        // tag; otherwise the cached holder is taken from the tag.
        ViewHolder hodler;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_channel_area, null);
            hodler = new ViewHolder();
            hodler.tv_txt1 = (TextView) convertView.findViewById(R.id.tv_txt1);
            hodler.tv_txt2 = (TextView) convertView.findViewById(R.id.tv_txt2);
            hodler.tv_txt3 = (TextView) convertView.findViewById(R.id.tv_txt3);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHolder) convertView.getTag();
        }


        // The first column shows the area, the second the add time and the third the role type.
        hodler.tv_txt1.setText(modelList.get(position).getAgent_area());
        hodler.tv_txt2.setText(modelList.get(position).getAddtime());
        hodler.tv_txt3.setText(modelList.get(position).getAgent_role_type());

        // The first and third texts share the main_tab_text_n color and the middle one uses
        // main_tab_text_n3, and all three are reset on each bind.
        hodler.tv_txt1.setTextColor(mContext.getResources().getColor(R.color.main_tab_text_n));
        hodler.tv_txt2.setTextColor((mContext.getResources().getColor(R.color.main_tab_text_n3)));
        hodler.tv_txt3.setTextColor((mContext.getResources().getColor(R.color.main_tab_text_n)));


        return convertView;
    }

    /**
     * Caches the three text views of item_channel_area.
     */
    private class ViewHolder {
        TextView tv_txt1, tv_txt2, tv_txt3;
    }
}
