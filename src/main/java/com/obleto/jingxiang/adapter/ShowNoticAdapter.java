/*
 * Shows the entries of the activity notice dialog as a numbered list, each row being a single
 * TextView with the entry's number and content.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obleto.jingxiang.entity.ShowNoticeModel;
import com.obleto.jingxiang.tt.R;

import java.util.List;

/**
 * 活动公告弹窗里的说明条目，按顺序编号显示。
 */
public class ShowNoticAdapter extends BaseAdapter {
    private Context context;
    private List<ShowNoticeModel> listData;

    public ShowNoticAdapter(Context context, List<ShowNoticeModel> listData) {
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
        // There is no holder class: the lone TextView itself is kept as the view's tag.
        TextView tv_content;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_show_notice, null);
            tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(tv_content);
        } else {
            tv_content = (TextView) convertView.getTag();
        }
        // Numbers start at 1 and follow list order, so position 0 with content "A" shows "1、A",
        // and reordering the list renumbers every entry.
        tv_content.setText((position + 1) + "、" + listData.get(position).getContent());
        return convertView;
    }
}
