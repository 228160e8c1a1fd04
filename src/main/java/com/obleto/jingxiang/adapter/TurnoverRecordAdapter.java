/*
 * Feeds an expandable list in which each group is a record with a date and totals, and its
 * children are the entries in that record's data list. Group headers hide the date line when it
 * would repeat the previous group's date, so neighbouring groups with the same date read as one
 * block. The mode string given at construction decides how the header's statistics text is built.
 * Both kinds of row reuse recycled views through holders stored in the view tag.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obleto.jingxiang.entity.TurnoverRecordModel;
import com.obleto.jingxiang.tt.R;

import java.util.List;

public class TurnoverRecordAdapter extends BaseExpandableListAdapter {

    private List<TurnoverRecordModel> list;
    private Context mContext;
    /**
     * Mode key that getGroupView compares with equals, so it must not be null. It handles
     * "single", "turnover", "bounty", "company" and "shop_record"; any other value blanks the
     * statistics text.
     */
    private String single;

    public TurnoverRecordAdapter(Context mContext, List<TurnoverRecordModel> list, String single) {
        this.mContext = mContext;
        this.list = list;
        this.single = single;
    }


    @Override
    public int getGroupCount() {
        // Reads the list with no null check, so the list passed to the constructor must be
        // non-null.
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

    /**
     * Child ids restart at zero in each group, so the first child of every group has id 0; this
     * fits with hasStableIds returning false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHodlerGroup hodler = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_record_header, null);
            hodler = new ViewHodlerGroup();
            hodler.date_layout = convertView.findViewById(R.id.date_layout);
            hodler.datetime_tv = convertView.findViewById(R.id.datetime_tv);
            hodler.statistics_tv = convertView.findViewById(R.id.statistics_tv);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodlerGroup) convertView.getTag();
        }

        // The first group's date line is always hidden. Later groups show it only when their
        // datetime differs from the group before. For datetimes "A", "A", "B" the lines are
        // hidden, hidden, visible. The date text is still set when the line is hidden.
        if (groupPosition == 0) {
            hodler.date_layout.setVisibility(View.GONE);
        } else {
            hodler.date_layout.setVisibility(View.VISIBLE);
        }
        hodler.datetime_tv.setText(list.get(groupPosition).getDatetime());
        if (groupPosition > 0) {
            if (list.get(groupPosition).getDatetime().equals(list.get(groupPosition - 1).getDatetime())) {
                hodler.date_layout.setVisibility(View.GONE);
            } else {
                hodler.date_layout.setVisibility(View.VISIBLE);
            }
        }
        // "single" shows the revenue with a currency suffix. "turnover", "bounty" and "company"
        // show labelled revenue and expense. "shop_record" shows only labelled revenue. Any other
        // mode sets empty text, which also clears text left on a recycled header.
        if (single.equals("single")) {
            hodler.statistics_tv.setText(list.get(groupPosition).getRevenueAmount() + "元");
        } else if (single.equals("turnover") || single.equals("bounty") || single.equals("company")) {
            hodler.statistics_tv.setText("收入 " + list.get(groupPosition).getRevenueAmount() + " 支出 " + list.get(groupPosition).getExpenseAmount());
        } else if (single.equals("shop_record")) {
            hodler.statistics_tv.setText("收入 " + list.get(groupPosition).getRevenueAmount());
        } else {
            hodler.statistics_tv.setText("");
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHodlerChild hodler = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_turnover_record, null);
            hodler = new ViewHodlerChild();
            hodler.flowname_tv = convertView.findViewById(R.id.flowname_tv);
            hodler.flowtime_tv = convertView.findViewById(R.id.flowtime_tv);
            hodler.symbol_tv = convertView.findViewById(R.id.symbol_tv);
            hodler.amount_tv = convertView.findViewById(R.id.amount_tv);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodlerChild) convertView.getTag();
        }
        // Child rows show the entry's flow name, time and amount; the entry is looked up again
        // from the list for each field.
        hodler.flowname_tv.setText(list.get(groupPosition).getData().get(childPosition).getFlowname());
        hodler.flowtime_tv.setText(list.get(groupPosition).getData().get(childPosition).getFlowtime());
        hodler.amount_tv.setText(list.get(groupPosition).getData().get(childPosition).getAmount());
        // Same direction rule as the group data: "1" gives a plus sign and one colour, anything
        // else a minus sign and another. Both branches reset the sign and both colours for
        // recycled views.
        if (list.get(groupPosition).getData().get(childPosition).getDirection().equals("1")) {
            hodler.symbol_tv.setText("+");
            hodler.symbol_tv.setTextColor(0xFFF13437);
            hodler.amount_tv.setTextColor(0xFFF13437);
        } else {
            hodler.symbol_tv.setText("-");
            hodler.symbol_tv.setTextColor(0xFF000000);
            hodler.amount_tv.setTextColor(0xFF000000);
        }

        return convertView;
    }

    /**
     * Entry rows are reported as not selectable, so the expandable list does not treat them as
     * clickable children.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Static holders keep no reference to the adapter; one is for headers and one for entry rows.
     */
    private static class ViewHodlerGroup {
        private LinearLayout date_layout;
        private TextView datetime_tv;
        private TextView statistics_tv;
    }

    private static class ViewHodlerChild {
        private TextView flowname_tv;
        private TextView flowtime_tv;
        private TextView symbol_tv;
        private TextView amount_tv;
    }
}
