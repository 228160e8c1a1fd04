/*
 * Shows saved search keywords, one item_search_history row each. The row holds a single TextView,
 * so the view itself serves as the tag instead of a holder class. Clicks and long presses are
 * handled outside this adapter, using the item returned by getItem.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obleto.jingxiang.tt.R;

import java.util.List;

/**
 * 搜索历史，每行一个关键词；点击和长按由 SearchActivity 处理。
 */
public class SearchHistoryAdapter extends BaseAdapter {
    private Context context;
    /**
     * Must be non-null; the caller keeps the same list and can add or remove keywords before
     * calling notifyDataSetChanged.
     */
    private List<String> listData;

    public SearchHistoryAdapter(Context context, List<String> listData) {
        this.context = context;
        this.listData = listData;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the keyword string itself, which the click handlers can use directly.
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv_history;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_history, null);
            tv_history = (TextView) convertView.findViewById(R.id.tv_history);
            // The TextView is stored as the tag directly, because the row has only one field to
            // look up.
            convertView.setTag(tv_history);
        } else {
            tv_history = (TextView) convertView.getTag();
        }
        tv_history.setText(listData.get(position));
        return convertView;
    }
}
