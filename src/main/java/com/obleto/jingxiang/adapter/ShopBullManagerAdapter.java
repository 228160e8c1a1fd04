/*
 * Lists recommended stores in a ListView, filling each recycled row with the store image, name,
 * phone and time from the model list. The adapter-wide type decides every row's status text and
 * colour, and whether tapping the row opens StoreDetailActivity with the store's businessid under
 * "id". getView binds rows through a ViewHolder kept in each view's tag, and setType rebinds every
 * visible row at once. The list is held by reference, so whoever changes it must call
 * notifyDataSetChanged for the rows to follow.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obleto.jingxiang.entity.ShopBullManagerModel;
import com.obleto.jingxiang.interfaces.OnDataNotice;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.tt.StoreDetailActivity;
import com.obleto.jingxiang.util.ImageLoaderHelper;

import java.util.List;

/**
 * 牛店管理：推荐的门店（店铺图、店名、电话、时间）。type 1 为已审核，点击打开门店详情；type 2 为
 * 未上架，行只显示状态。
 */
public class ShopBullManagerAdapter extends BaseAdapter {
    private Context context;
    private List<ShopBullManagerModel> modelList;
    /**
     * One value for all rows: 1 selects the reviewed style with a click-through, and any other
     * value selects the not-listed style with no click.
     */
    private int type;

    public ShopBullManagerAdapter(Context context, List<ShopBullManagerModel> modelList, int type, OnDataNotice onDataNotice) {
        // Rows change nothing on the server, so onDataNotice is not needed here.
        this.context = context;
        this.modelList = modelList;
        this.type = type;
    }

    /**
     * notifyDataSetChanged makes the list call getView again for visible rows, so switching from 1
     * to 2 turns every row to the 未上架 text and drops its click listener.
     */
    public void setType(int type) {
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return modelList.size();
    }

    @Override
    public Object getItem(int position) {
        return modelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is created only when a row view is first inflated and is stored as its tag,
        // so recycled views skip the findViewById lookups.
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_bull_manager, null);
            holder = new ViewHolder();
            holder.iv_shop = (ImageView) convertView.findViewById(R.id.iv_shop);
            holder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
            holder.tv_shop_mobile = (TextView) convertView.findViewById(R.id.tv_shop_mobile);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the click listener below can read this row's businessid when the row
        // is tapped.
        final ShopBullManagerModel model = modelList.get(position);
        ImageLoader.getInstance().displayImage(model.getThumb(), holder.iv_shop, ImageLoaderHelper.options_200_200);
        holder.tv_shop_name.setText(model.getBusinessname());
        holder.tv_shop_mobile.setText(model.getMobile());
        holder.tv_time.setText(model.getAddtime());
        if (type == 1) {
            holder.tv_status.setText("已审核");
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.main_green_text));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, StoreDetailActivity.class);
                    intent.putExtra("id", model.getBusinessid());
                    context.startActivity(intent);
                }
            });
        } else {
            holder.tv_status.setText("未上架");
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.main_tab_text_n3));
            // The listener must be cleared because a recycled view may still carry one set while
            // type was 1, and that listener would open the store from the earlier bind.
            convertView.setOnClickListener(null);
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView iv_shop;
        TextView tv_shop_name;
        TextView tv_shop_mobile;
        TextView tv_time;
        TextView tv_status;
    }
}
