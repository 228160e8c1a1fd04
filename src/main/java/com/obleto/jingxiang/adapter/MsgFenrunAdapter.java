/*
 * Shows profit-share messages as read-only rows of time, title and content, read from
 * MsgFenrunModel by position. The adapter keeps the caller's list reference without a null check,
 * so the list must be non-null. The caller can change that list and call notifyDataSetChanged.
 * Rows reuse a ViewHolder kept in the view tag.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obleto.jingxiang.entity.MsgFenrunModel;
import com.obleto.jingxiang.tt.R;

import java.util.List;

/**
 * 分润消息：时间、标题和内容，只读。
 */
public class MsgFenrunAdapter extends BaseAdapter {
    private Context context;
    private List<MsgFenrunModel> listData;

    public MsgFenrunAdapter(Context context, List<MsgFenrunModel> listData) {
        this.context = context;
        this.listData = listData;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_msg_fenrun, null);
            holder = new ViewHolder();
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // All three texts are set on every bind, so a recycled row never shows text from its
        // previous position.
        MsgFenrunModel model = listData.get(position);
        holder.tv_time.setText(model.getTime());
        holder.tv_title.setText(model.getTitle());
        holder.tv_content.setText(model.getContent());
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_time;
        TextView tv_title;
        TextView tv_content;
    }
}
