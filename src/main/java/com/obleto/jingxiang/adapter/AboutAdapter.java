/*
 * Feeds a ListView with one row per AboutModel.DataBean, showing its title and its content.
 * setList swaps in a new list and triggers a redraw. getView reuses recycled rows through a
 * ViewHolder kept in the view's tag, so findViewById runs only once per inflated row.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obleto.jingxiang.entity.AboutModel;
import com.obleto.jingxiang.tt.R;

import java.util.List;

/**
 * 联系我们：每行一个联系方式的名称和内容。
 */
public class AboutAdapter extends BaseAdapter {
    private Context context;
    private List<AboutModel.DataBean> list;

    public AboutAdapter(Context context, List<AboutModel.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Only the reference is stored, and the adapter reads the caller's list from then on;
     * notifyDataSetChanged makes the ListView ask getCount again and redraw the visible rows.
     */
    public void setList(List<AboutModel.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be created before any data has
        // arrived.
        return list != null ? list.size() : 0;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_about, null);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            // The holder stored in the tag is read back in the else branch whenever the ListView
            // hands in a recycled row.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_title.setText(list.get(position).getTitle());
        holder.tv_content.setText(list.get(position).getContent());
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_title;
        TextView tv_content;
    }
}
