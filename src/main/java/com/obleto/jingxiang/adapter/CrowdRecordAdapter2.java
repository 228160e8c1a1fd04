/*
 * Binds a list of crowdfunding projects the user released to rows showing a status badge, title,
 * supporter count, raised amounts, time added and an optional rejection reason. Rows are recycled
 * through a ViewHolder kept in the view's tag. Every per-row field is rewritten on each bind,
 * except the badge when the status is not one of the four known values.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obleto.jingxiang.entity.CrowReleaseModel;
import com.obleto.jingxiang.tt.R;

import java.util.List;

public class CrowdRecordAdapter2 extends BaseAdapter {

    /**
     * Must be non-null: it is read without a check.
     */
    private List<CrowReleaseModel.DataBean.ListBean> mList;
    private Context context;

    public CrowdRecordAdapter2(List<CrowReleaseModel.DataBean.ListBean> list, Context context) {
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
        // A row is inflated only when no recycled view exists. Otherwise the holder cached in its
        // tag supplies the views.
        if (convertView == null) {

            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_crowd_record, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }



        // The same status mapping as the participation list: "1" pending review, "2" in progress,
        // "3" rejected, "4" ended. The last two share the grey badge.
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
        // With a reason such as "X", the row reads "拒绝原因：X". With a null or empty reason, the text
        // is set to "" explicitly, so a recycled row that showed a rejection does not keep it.
        if (!TextUtils.isEmpty(mList.get(position).getReason())){
            holder.tv_txt8.setText("拒绝原因："+mList.get(position).getReason());
        }else {
            holder.tv_txt8.setText("");
        }
        // Title, supporter count, raised amount, raised micro amount and time added are taken
        // straight from the item with no formatting.
        holder.tv_txt2.setText(mList.get(position).getTitle());
        holder.tv_txt3.setText(mList.get(position).getSupport_num());
        holder.tv_txt4.setText(mList.get(position).getRaised_amount());
        holder.tv_txt5.setText(mList.get(position).getRaised_micro());
        holder.tv_txt6.setText(mList.get(position).getAddtime());
        holder.tv_txt6.setText(mList.get(position).getAddtime());

        return convertView;
    }

    /**
     * Looks up all eight text views once per inflated row.
     */
    private class ViewHolder {
        TextView tv_txt1;
        TextView tv_txt2;
        TextView tv_txt3;
        TextView tv_txt4;
        TextView tv_txt5;
        TextView tv_txt6;
        TextView tv_txt7;
        TextView tv_txt8;

        public ViewHolder(View view) {
            tv_txt1 = (TextView) view.findViewById(R.id.tv_txt1);
            tv_txt2 = (TextView) view.findViewById(R.id.tv_txt2);
            tv_txt3 = (TextView) view.findViewById(R.id.tv_txt3);
            tv_txt4 = (TextView) view.findViewById(R.id.tv_txt4);
            tv_txt5 = (TextView) view.findViewById(R.id.tv_txt5);
            tv_txt6 = (TextView) view.findViewById(R.id.tv_txt6);
            tv_txt7 = (TextView) view.findViewById(R.id.tv_txt7);
            tv_txt8 = (TextView) view.findViewById(R.id.tv_txt8);
        }
    }
}
