/*
 * Shows refund requests for store coupons. Each row has the merchant name, a status description,
 * the coupon's picture and name, the request time and the refund amount. The caller gives the row
 * layout, and it must contain the six view ids used here. getView inflates the row and its holder
 * once per new view and rewrites every field on each call, so recycled rows show only the current
 * record. Clicks are handled by the page that owns the list.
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
import com.obleto.jingxiang.entity.ReturnStoreRecModel;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.ImageLoaderHelper;

import java.util.List;

/**
 * 门店券退款列表：商家名、状态说明、券图片和名称、申请时间和退款金额；点击由页面打开详情。
 */
public class ReturnStoreRecAdapter extends BaseAdapter {
    private Context context;
    private List<ReturnStoreRecModel.DataBean.ListBean> list;
    /**
     * The resource id of the row layout, used for every inflation.
     */
    private int layoutId;

    public ReturnStoreRecAdapter(Context context, List<ReturnStoreRecModel.DataBean.ListBean> list, int layoutId) {
        this.context = context;
        this.list = list;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        // The list must be non-null, because size() is called on it directly.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids shift when entries are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, null);
            holder = new ViewHolder();
            holder.tv_business_name = (TextView) convertView.findViewById(R.id.tv_business_name);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.tv_productname = (TextView) convertView.findViewById(R.id.tv_productname);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_returnamount = (TextView) convertView.findViewById(R.id.tv_returnamount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ReturnStoreRecModel.DataBean.ListBean model = list.get(position);
        holder.tv_business_name.setText(model.getBusiness_name());
        // The status shows the ready-made description from the model rather than a code.
        holder.tv_status.setText(model.getStatusDes());
        // The picture is loaded with the 200 by 200 options, the same set used by the mall return
        // list.
        ImageLoader.getInstance().displayImage(model.getThumb(), holder.iv_pic, ImageLoaderHelper.options_200_200);
        holder.tv_productname.setText(model.getProductname());
        // tv_time shows starttime, the time the request was made.
        holder.tv_time.setText(model.getStarttime());
        // Uses the same label and yuan sign format as the mall return list.
        holder.tv_returnamount.setText("退款金额：¥" + model.getReturnamount());
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_business_name;
        TextView tv_status;
        ImageView iv_pic;
        TextView tv_productname;
        TextView tv_time;
        TextView tv_returnamount;
    }
}
