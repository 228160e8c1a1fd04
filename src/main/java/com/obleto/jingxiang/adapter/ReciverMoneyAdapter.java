/*
 * Shows store payment records, one item_reciver_money row each, with the payer's name, payment
 * type, time and amount shown with a plus sign. getView creates the row and its holder the first
 * time and reuses them when the ListView recycles a view. On every call it writes all four texts
 * again. The adapter handles no clicks itself.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obleto.jingxiang.entity.ReciverMoneyListModel;
import com.obleto.jingxiang.tt.R;

import java.util.List;

/**
 * 门店收款记录：付款人、付款方式、时间和金额；点击由页面打开收款详情。
 */
public class ReciverMoneyAdapter extends BaseAdapter {
    private Context context;
    /**
     * Must be non-null, because getCount calls size() on it; the caller keeps the reference and
     * refreshes through notifyDataSetChanged.
     */
    private List<ReciverMoneyListModel> listData;

    public ReciverMoneyAdapter(Context context, List<ReciverMoneyListModel> listData) {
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
        // The position is used as the id, so ids are not stable when records are inserted before a
        // row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_reciver_money, null);
            holder = new ViewHolder();
            holder.tv_payname = (TextView) convertView.findViewById(R.id.tv_payname);
            holder.tv_paytype = (TextView) convertView.findViewById(R.id.tv_paytype);
            holder.tv_paytime = (TextView) convertView.findViewById(R.id.tv_paytime);
            holder.tv_payamount = (TextView) convertView.findViewById(R.id.tv_payamount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The model is read again on every call, so a recycled row shows only the current record.
        ReciverMoneyListModel model = listData.get(position);
        holder.tv_payname.setText(model.getCustomername());
        holder.tv_paytype.setText(model.getPaytype());
        holder.tv_paytime.setText(model.getPaytime());
        // The amount is shown as an incoming sum with a leading plus sign; for example, 12.5 is
        // shown as "+12.5".
        holder.tv_payamount.setText("+" + model.getPayamount());
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_payname;
        TextView tv_paytype;
        TextView tv_paytime;
        TextView tv_payamount;
    }
}
