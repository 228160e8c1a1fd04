/*
 * Binds a list of crowdfunding participation records to rows showing a status badge, the title,
 * the time added and a text amount. Recycled rows are reused through a ViewHolder kept in the
 * view's tag. The status string picks both the badge text and its background drawable.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obleto.jingxiang.entity.CrowPartakeModel;
import com.obleto.jingxiang.tt.R;

import java.util.List;

public class CrowdRecordAdapter1 extends BaseAdapter {

    /**
     * Must be non-null: it is read without a check. It is held by reference, not copied.
     */
    private List<CrowPartakeModel.DataBean.ListBean> mList;
    private Context context;

    public CrowdRecordAdapter1(List<CrowPartakeModel.DataBean.ListBean> list, Context context) {
        this.mList = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A new row is inflated only when no recycled view is passed in. Otherwise the holder
        // cached in its tag is reused.
        if (convertView == null) {

            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_crowd_record2, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Statuses "3" and "4" share the grey badge and differ only in text. Any other value
        // leaves the badge as a recycled row last set it, and a null status throws.
        switch (mList.get(position).getStatus()) {
            case "1":
                holder.tv_txt1.setText("审核中");
                holder.tv_txt1.setBackgroundResource(R.drawable.ic_crowd_green);
                break;
            case "2":
                holder.tv_txt1.setText("进行中");
                holder.tv_txt1.setBackgroundResource(R.drawable.ic_crowd_blue);
                break;
            case "3":
                holder.tv_txt1.setText("不通过");
                holder.tv_txt1.setBackgroundResource(R.drawable.ic_crowd_grey);
                break;
            case "4":
                holder.tv_txt1.setText("已结束");
                holder.tv_txt1.setBackgroundResource(R.drawable.ic_crowd_grey);
                break;
        }
        // These three fields are written on every bind, so recycled rows never show stale title,
        // time or amount.
        holder.tv_txt2.setText(mList.get(position).getTitle());
        holder.tv_txt3.setText(mList.get(position).getAddtime());
        holder.tv_txt4.setText(mList.get(position).getTextamount());

        return convertView;
    }

    /**
     * Caches the four text views of one inflated row.
     */
    private class ViewHolder {
        TextView tv_txt1;
        TextView tv_txt2;
        TextView tv_txt3;
        TextView tv_txt4;

        public ViewHolder(View view) {
            tv_txt1 = (TextView) view.findViewById(R.id.tv_txt1);
            tv_txt2 = (TextView) view.findViewById(R.id.tv_txt2);
            tv_txt3 = (TextView) view.findViewById(R.id.tv_txt3);
            tv_txt4 = (TextView) view.findViewById(R.id.tv_txt4);
        }
    }
}
