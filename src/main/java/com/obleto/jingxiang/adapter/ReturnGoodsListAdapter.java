/*
 * Shows mall return and refund orders. Each row has the merchant name, the status text, the refund
 * amount and the ordered product's picture, name, spec and quantity. The caller passes in the row
 * layout, and it must contain every view id used here. getView builds the row and holder once per
 * new view and binds the order fields on every call. It fills the product fields only when the
 * record carries an order item. ReturnStoreAdapter reuses this class unchanged.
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
import com.obleto.jingxiang.entity.ReturnGoodsListModel;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.ImageLoaderHelper;

import java.util.List;

/**
 * 退货退款列表：商家名、退款状态、商品图、名称、规格、数量和退款金额；点击由页面打开详情。
 */
public class ReturnGoodsListAdapter extends BaseAdapter {
    private Context context;
    private List<ReturnGoodsListModel> list;
    /**
     * The resource id of the row layout; it is used for every inflation and must include all seven
     * view ids.
     */
    private int layoutId;

    public ReturnGoodsListAdapter(Context context, List<ReturnGoodsListModel> list, int layoutId) {
        this.context = context;
        this.list = list;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        // The list must be non-null, because its size() is called directly.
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
            convertView = LayoutInflater.from(context).inflate(layoutId, null);
            holder = new ViewHolder();
            holder.tv_business_name = (TextView) convertView.findViewById(R.id.tv_business_name);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.tv_productname = (TextView) convertView.findViewById(R.id.tv_productname);
            holder.tv_skudetail = (TextView) convertView.findViewById(R.id.tv_skudetail);
            holder.tv_productnum = (TextView) convertView.findViewById(R.id.tv_productnum);
            holder.tv_returnamount = (TextView) convertView.findViewById(R.id.tv_returnamount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ReturnGoodsListModel model = list.get(position);
        holder.tv_business_name.setText(model.getBusiness_name());
        holder.tv_status.setText(model.getStatusstr());
        // The amount follows a fixed label and a yuan sign; for example, 30 is shown after the
        // label as "¥30".
        holder.tv_returnamount.setText("退款金额：¥" + model.getReturnamount());
        ReturnGoodsListModel.OrderitemBean item = model.getOrderitem();
        // The picture, name, spec and quantity are set only when the record has an order item.
        if (item != null) {
            ImageLoader.getInstance().displayImage(item.getThumb(), holder.iv_pic, ImageLoaderHelper.options_200_200);
            holder.tv_productname.setText(item.getProductname());
            holder.tv_skudetail.setText(item.getSkudetail());
            // The quantity is shown with a multiplication-style prefix; for example, 2 is shown as
            // "x2".
            holder.tv_productnum.setText("x" + item.getProductnum());
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_business_name;
        TextView tv_status;
        ImageView iv_pic;
        TextView tv_productname;
        TextView tv_skudetail;
        TextView tv_productnum;
        TextView tv_returnamount;
    }
}
