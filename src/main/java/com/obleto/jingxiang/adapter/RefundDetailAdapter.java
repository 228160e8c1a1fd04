/*
 * Shows the log of an after-sale or refund order. Each row gives the title, who acted, the time
 * and a description. Rows flagged for it also show a countdown of the time left to handle the
 * request. The row layout is passed in, so any layout with the same view ids can be used. setList
 * swaps in a new list and redraws the rows. getView starts or stops each row's CountdownView on
 * every bind, so a recycled row matches its current record.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obleto.jingxiang.entity.FasdLog;
import com.obleto.jingxiang.tt.R;

import java.util.List;

import cn.iwgang.countdownview.CountdownView;

/**
 * 退款售后记录：每条的标题、操作方、时间和说明；f_countdown_status 为 1 的记录显示剩余处理时间
 * （f_left_time 秒）的倒计时。
 */
public class RefundDetailAdapter extends BaseAdapter {
    private Context context;
    private List<FasdLog> list;
    /**
     * Any layout used here must contain every id looked up in getView, or the setText calls on the
     * missing views fail.
     */
    private int layoutId;
    /**
     * 售后单状态（f_order_status），由详情页在设置记录前给出。
     */
    private int status_order;

    public RefundDetailAdapter(Context context, List<FasdLog> list, int layoutId) {
        this.context = context;
        this.list = list;
        this.layoutId = layoutId;
    }

    /**
     * Stored for the detail page to read back through getStatus_order; getView does not use it.
     */
    public void setStatus_order(int status_order) {
        this.status_order = status_order;
    }

    public int getStatus_order() {
        return status_order;
    }

    /**
     * Swaps the reference instead of copying; a null list is allowed and shows zero rows.
     */
    public void setList(List<FasdLog> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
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
            convertView = LayoutInflater.from(context).inflate(layoutId, null);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_oper = (TextView) convertView.findViewById(R.id.tv_oper);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.ll_countdown = (LinearLayout) convertView.findViewById(R.id.ll_countdown);
            holder.cv_left_time = (CountdownView) convertView.findViewById(R.id.cv_left_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FasdLog log = list.get(position);
        holder.tv_title.setText(log.getF_title());
        holder.tv_oper.setText(log.getF_oper());
        holder.tv_time.setText(log.getF_time());
        holder.tv_desc.setText(log.getF_desc());
        // Both conditions are required; for example, a record with status 1 and 0 seconds left
        // hides the countdown.
        if (log.getF_countdown_status() == 1 && log.getF_left_time() > 0) {
            holder.ll_countdown.setVisibility(View.VISIBLE);
            // Seconds are converted to milliseconds, so 90 becomes 90000; the 1000L keeps the
            // product in long arithmetic.
            holder.cv_left_time.start(log.getF_left_time() * 1000L);
        } else {
            holder.ll_countdown.setVisibility(View.GONE);
            // Stopping matters on recycled rows, because a view that ran a countdown for another
            // record would otherwise keep ticking while hidden.
            holder.cv_left_time.stop();
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_title;
        TextView tv_oper;
        TextView tv_time;
        TextView tv_desc;
        LinearLayout ll_countdown;
        CountdownView cv_left_time;
    }
}
