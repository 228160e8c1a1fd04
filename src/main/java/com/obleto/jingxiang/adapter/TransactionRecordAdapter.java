/*
 * Supplies rows for an Android list view from a list of transaction records. It inflates one row
 * layout per view and reuses it through a holder kept in the view's tag. Each row shows the
 * record's id, time and amount, with a sign and text colour picked from the record's direction.
 * The list can be replaced later through setList, which makes the view redraw.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obleto.jingxiang.entity.TransactionRecordModel;
import com.obleto.jingxiang.tt.R;

import java.util.List;

public class TransactionRecordAdapter extends BaseAdapter {

    private List<TransactionRecordModel> list;
    private Context mContext;

    /**
     * Leaves both the context and the list null; getCount then reports zero, but getView inflates
     * through mContext, so a context must exist before any row is built.
     */
    public TransactionRecordAdapter() {
    }


    public TransactionRecordAdapter(Context mContext,List<TransactionRecordModel> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view draws no rows instead of failing on size().
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Stores the given list reference and notifies the view so it asks again for the count and the
     * rows.
     */
    public void setList(List<TransactionRecordModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        TransactionRecordModel model = list.get(position);
        // Inflates only when no recycled row is offered; recycled rows already carry their holder
        // in the tag, so findViewById runs once per row view.
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_transaction_record,null);
            holder = new ViewHolder();
            holder.flowid_tv = convertView.findViewById(R.id.flowid_tv);
            holder.flowtime_tv = convertView.findViewById(R.id.flowtime_tv);
            holder.symbol_tv = convertView.findViewById(R.id.symbol_tv);
            holder.amount_tv = convertView.findViewById(R.id.amount_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.flowid_tv.setText(model.getFlowid());
        holder.flowtime_tv.setText(model.getFlowtime());
        holder.amount_tv.setText(model.getAmount());
        // Direction "1" gets a plus sign and one colour on both sign and amount; any other value,
        // such as "0", gets a minus sign and a second colour. Both branches set every property, so
        // a recycled row never keeps the previous record's styling.
        if (list.get(position).getDirection().equals("1")) {
            holder.symbol_tv.setText("+");
            holder.symbol_tv.setTextColor(0xFFF13437);
            holder.amount_tv.setTextColor(0xFFF13437);
        } else {
            holder.symbol_tv.setText("-");
            holder.symbol_tv.setTextColor(0xFF000000);
            holder.amount_tv.setTextColor(0xFF000000);
        }

        return convertView;
    }



    /**
     * Holds the four text views of one inflated row so binding skips repeated lookups.
     */
    public class ViewHolder{
        private TextView flowid_tv;
        private TextView flowtime_tv;
        private TextView symbol_tv;
        private TextView amount_tv;
    }
}
