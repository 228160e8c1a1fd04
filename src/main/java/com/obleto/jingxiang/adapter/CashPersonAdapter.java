/*
 * Fills a two-level withdrawal list in which each group is a total entry and its children are the
 * entries of its bulllist. Group and child rows each show a title and an amount from their own
 * layouts. Views are recycled through holders stored in the view tag, and each bind just copies
 * the two fields of the entry at that position.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.obleto.jingxiang.entity.CashPersonModel;
import com.obleto.jingxiang.tt.R;

import java.util.List;

/**
 * 提现
 */

public class CashPersonAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Each group's getBulllist() supplies its children, and that list must be non-null because
     * getChildrenCount reads its size.
     */
    private List<CashPersonModel.DataBean.TotalbullBean> list;

    public CashPersonAdapter(Context context, List<CashPersonModel.DataBean.TotalbullBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int i) {
        return list.get(i).getBulllist().size();
    }

    @Override
    public Object getGroup(int i) {
        return list.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return list.get(i).getBulllist().get(i1);
    }

    @Override
    public long getGroupId(int i) {
        // Positions serve as ids, and a child id is only unique within its group, which matches
        // hasStableIds returning false.
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View convertView, ViewGroup viewGroup) {
        ViewHodlerGroup hodlerGroup;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wb_group, null);
            hodlerGroup = new ViewHodlerGroup();
            hodlerGroup.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            hodlerGroup.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
            // The holder is kept as the tag so recycled group rows reuse their looked-up views.
            convertView.setTag(hodlerGroup);
        } else {
            hodlerGroup = (ViewHodlerGroup) convertView.getTag();
        }
        hodlerGroup.tv_title.setText(list.get(i).getTitle());
        // Both texts are overwritten on every bind, so recycled rows never show old data.
        hodlerGroup.tv_amount.setText(list.get(i).getAmount());
        return convertView;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View convertView, ViewGroup viewGroup) {
        ViewHodlerChild hodlerChild;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wb_child, null);
            hodlerChild = new ViewHodlerChild();
            hodlerChild.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            hodlerChild.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
            convertView.setTag(hodlerChild);
        } else {
            hodlerChild = (ViewHodlerChild) convertView.getTag();
        }
        // Looks up the same child entry as getChild, reading it once for the title and once for
        // the amount.
        hodlerChild.tv_title.setText(list.get(i).getBulllist().get(i1).getTitle());
        hodlerChild.tv_amount.setText(list.get(i).getBulllist().get(i1).getAmount());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Children are selectable, so a child click listener on the list receives taps on these
        // rows.
        return true;
    }

    /**
     * Group and child holders have the same shape but are separate types, because each row kind
     * inflates its own layout.
     */
    private static class ViewHodlerGroup {
        private TextView tv_title, tv_amount;
    }

    private static class ViewHodlerChild {
        private TextView tv_title, tv_amount;
    }
}
