/*
 * Feeds an expandable list of commission records grouped by date: each group shows a date header
 * and each child shows a nickname, time, amount and status row. A group hides its date strip when
 * it is the first group or when its date equals the previous group's, so consecutive groups with
 * the same date appear under one heading. Group and child rows are reused through holder objects
 * kept as view tags, and children are not selectable.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obleto.jingxiang.entity.CommissionModel;
import com.obleto.jingxiang.tt.R;

import java.util.List;

public class CommissionAdapter extends BaseExpandableListAdapter {
    private List<CommissionModel> list;
    private Context mContext;

    public CommissionAdapter(Context mContext, List<CommissionModel> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getGroupCount() {
        // list must be non-null, and each group's getData must be non-null for getChildrenCount
        // and getChild.
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return list.get(groupPosition).getData().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getData().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in each group; hasStableIds returns false, so the list does not
        // rely on them.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View v = null;
        ViewHodlerGroup holder;
        if (convertView == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.item_record_header, null);
            holder = new ViewHodlerGroup();
            holder.date_layout = (LinearLayout) v.findViewById(R.id.date_layout);
            holder.datetime_tv = (TextView) v.findViewById(R.id.datetime_tv);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHodlerGroup) v.getTag();
        }
        // For the first group this keeps the date strip hidden; for later groups the comparison
        // below overrides this setting.
        if (groupPosition == 0) {
            holder.date_layout.setVisibility(View.GONE);
        } else {
            holder.date_layout.setVisibility(View.VISIBLE);
        }
        holder.datetime_tv.setText(list.get(groupPosition).getDatetime());
        if (groupPosition > 0) {
            // Example: with dates A, A, B the first group is hidden, the second is hidden because
            // it matches A, and the third shows B. getDatetime must be non-null for any group
            // after the first.
            if (list.get(groupPosition).getDatetime().equals(list.get(groupPosition - 1).getDatetime())) {
                holder.date_layout.setVisibility(View.GONE);
            } else {
                holder.date_layout.setVisibility(View.VISIBLE);
            }
        }
        return v;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHodlerChild holder;
        View v;
        if (convertView == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.item_share_buy, null);
            holder = new ViewHodlerChild();
            holder.nickname_tv = (TextView) v.findViewById(R.id.nickname_tv);
            holder.flowtime_tv = (TextView) v.findViewById(R.id.flowtime_tv);
            holder.status_tv = (TextView) v.findViewById(R.id.status_tv);
            holder.amount_tv = (TextView) v.findViewById(R.id.amount_tv);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHodlerChild) v.getTag();
        }
        // Each field re-reads the child record through list by group and child position.
        holder.nickname_tv.setText(list.get(groupPosition).getData().get(childPosition).getNickname());
        holder.flowtime_tv.setText(list.get(groupPosition).getData().get(childPosition).getFlowtime());
        holder.amount_tv.setText(list.get(groupPosition).getData().get(childPosition).getBrobrok());
        holder.status_tv.setText(list.get(groupPosition).getData().get(childPosition).getStatusStr());
        return v;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false makes child rows non-selectable, so they react to no selection.
        return false;
    }

    private static class ViewHodlerGroup {
        private LinearLayout date_layout;
        private TextView datetime_tv;
    }

    private static class ViewHodlerChild {
        private TextView nickname_tv;
        private TextView flowtime_tv;
        private TextView status_tv;
        private TextView amount_tv;
    }
}
