/*
 * Shows a negotiation history, one item_refund_consult row each, with who spoke, when, a title and
 * the content. getView builds the row and its holder once per new view and rewrites all four texts
 * on every call, so recycled rows never keep an earlier record. A null list is treated as empty.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obleto.jingxiang.entity.RefundConsultModel;
import com.obleto.jingxiang.tt.R;

import java.util.List;

/**
 * 协商历史：每条记录的发言方、时间、标题和内容。
 */
public class RefundConsultAdapter extends BaseAdapter {
    private Context context;
    /**
     * May be null; getCount then reports zero, so getItem and getView are never called with an
     * index into it.
     */
    private List<RefundConsultModel.Consult> list;

    public RefundConsultAdapter(Context context, List<RefundConsultModel.Consult> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of an exception, so the adapter can be attached
        // before the data arrives.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, and the ListView then adds the row to itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_refund_consult, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each record supplies all four fields, and they are bound on every call.
        RefundConsultModel.Consult consult = list.get(position);
        holder.tv_name.setText(consult.getName());
        holder.tv_time.setText(consult.getAddtime());
        holder.tv_title.setText(consult.getTitle());
        holder.tv_content.setText(consult.getContent());
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_name;
        TextView tv_time;
        TextView tv_title;
        TextView tv_content;
    }
}
