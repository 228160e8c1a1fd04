/*
 * Shows order notification cards with time, title, product image, product name and order number.
 * Tapping the content area calls EnterByTypeUtils.enterType with the message type, the order
 * number and the title, and that helper picks the screen. The adapter keeps the caller's list
 * reference without a setter. Rows are recycled through a ViewHolder.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obleto.jingxiang.entity.MsgOrderModel;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.EnterByTypeUtils;
import com.obleto.jingxiang.util.ImageLoaderHelper;

import java.util.List;

/**
 * 订单消息卡片：时间、标题、商品图和名称、订单号；点击按消息的 type 打开该订单。
 */
public class MsgOrderAdapter extends BaseAdapter {
    private Context context;
    private List<MsgOrderModel> listData;

    public MsgOrderAdapter(Context context, List<MsgOrderModel> listData) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_msg_order, null);
            holder = new ViewHolder();
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.tv_productname = (TextView) convertView.findViewById(R.id.tv_productname);
            holder.tv_orderno = (TextView) convertView.findViewById(R.id.tv_orderno);
            // Kept as a plain View, because only a click listener is set on it.
            holder.ll_content = convertView.findViewById(R.id.ll_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MsgOrderModel model = listData.get(position);
        holder.tv_time.setText(model.getTime());
        holder.tv_title.setText(model.getTitle());
        ImageLoader.getInstance().displayImage(model.getImgurl(), holder.iv_pic, ImageLoaderHelper.options_200_200);
        holder.tv_productname.setText(model.getProductname());
        // A fixed label is put before the number, so order number 1001 is shown as "订单编号：1001".
        holder.tv_orderno.setText("订单编号：" + model.getOrderno());
        // Only ll_content reacts to taps, not the whole row. The listener is replaced on each
        // bind, so it always refers to this row's model.
        holder.ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order number goes in the slot where MainStoreSalewasAdapter passes a url, so
                // enterType receives it as the target value.
                EnterByTypeUtils.enterType(context, model.getType(), model.getOrderno(), model.getTitle());
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_time;
        TextView tv_title;
        ImageView iv_pic;
        TextView tv_productname;
        TextView tv_orderno;
        View ll_content;
    }
}
