/*
 * Shows settlement application records, one item_ruzhu_record row each. Each row has the
 * applicant's real name, phone, the time of the application, the review status text and the
 * applicant's introduction. getView follows the holder pattern: the row and its views are built
 * once per new view, and all fields are rebound on every call. The introduction row is hidden when
 * it has no text.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obleto.jingxiang.entity.RuzhuRecordModel;
import com.obleto.jingxiang.tt.R;

import java.util.List;

/**
 * 入驻申请记录：申请人、电话、申请时间、审核状态和申请说明。
 */
public class RuzhuRecordAdapter extends BaseAdapter {
    private Context context;
    /**
     * Must be non-null, because getCount calls size() on it.
     */
    private List<RuzhuRecordModel.DataBean.ListBean> list;

    public RuzhuRecordAdapter(Context context, List<RuzhuRecordModel.DataBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ruzhu_record, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_intro = (TextView) convertView.findViewById(R.id.tv_intro);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // All fields are rebound from the current model, so a recycled row holds nothing from its
        // earlier record.
        RuzhuRecordModel.DataBean.ListBean model = list.get(position);
        holder.tv_name.setText(model.getTruename());
        holder.tv_mobile.setText(model.getMobile());
        holder.tv_time.setText(model.getAddtime());
        holder.tv_status.setText(model.getStatusstr());
        holder.tv_intro.setText(model.getEnterintro());
        // Visibility is set on every bind in both directions; a null or empty introduction hides
        // the view, and any text shows it again on a recycled row.
        holder.tv_intro.setVisibility(model.getEnterintro() == null || model.getEnterintro().isEmpty() ? View.GONE : View.VISIBLE);
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_name;
        TextView tv_mobile;
        TextView tv_time;
        TextView tv_status;
        TextView tv_intro;
    }
}
