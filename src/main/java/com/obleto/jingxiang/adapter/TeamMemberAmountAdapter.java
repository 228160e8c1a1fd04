/*
 * Shows team member amount records in a list whose data can be replaced through setList. A null
 * list counts as zero rows. Each row's four TextViews are cached in a ViewHolder in the row's tag
 * and refilled from the current list on every bind.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obleto.jingxiang.entity.TeamMemberAmountModel;
import com.obleto.jingxiang.tt.R;

import java.util.List;

public class TeamMemberAmountAdapter extends BaseAdapter {
    private Context mContext;
    private List<TeamMemberAmountModel> list;

    public TeamMemberAmountAdapter(Context mContext, List<TeamMemberAmountModel> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list, from the constructor or setList, gives zero rows.
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed Integer 0 when there is no list.
        if (list != null)
            return list.get(position);
        else
            return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Replaces the data source, which may be null, and notifies the list so visible rows are bound
     * again from the new list.
     */
    public void setList(List<TeamMemberAmountModel> list) {
        this.list = list;
        notifyDataSetChanged();

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            // Views are looked up once per inflated row. Recycled rows reuse the holder stored in
            // the tag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_share_buy, null);
            holder = new ViewHolder();
            holder.nickname_tv = (TextView) convertView.findViewById(R.id.nickname_tv);
            holder.flowtime_tv = (TextView) convertView.findViewById(R.id.flowtime_tv);
            holder.status_tv = (TextView) convertView.findViewById(R.id.status_tv);
            holder.amount_tv = (TextView) convertView.findViewById(R.id.amount_tv);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each getter goes to the view named here: status_tv gets getBrosale, amount_tv gets
        // getBrobrok, and nickname_tv gets getStatusStr.
        holder.flowtime_tv.setText(list.get(position).getFlowtime());
        holder.status_tv.setText(list.get(position).getBrosale());
        holder.amount_tv.setText(list.get(position).getBrobrok());
        holder.nickname_tv.setText(list.get(position).getStatusStr());
        return convertView;
    }

    private static class ViewHolder {

        private TextView nickname_tv;
        private TextView flowtime_tv;
        private TextView status_tv;
        private TextView amount_tv;

    }


}
