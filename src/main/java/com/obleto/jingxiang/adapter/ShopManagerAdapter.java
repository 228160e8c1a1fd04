/*
 * Binds a list of stores into rows showing the store image, name, phone and address, reusing
 * inflated rows through a ViewHolder stored in each view's tag. It sets no listeners, so taps go
 * to the ListView's item click handling, which can get the ShopManagerModel at that position from
 * getItem. The list is kept by reference, so changes to it show only after notifyDataSetChanged.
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
import com.obleto.jingxiang.entity.ShopManagerModel;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.ImageLoaderHelper;

import java.util.List;

/**
 * 门店列表：店铺图、店名、电话和地址；点击由页面打开门店经营首页。
 */
public class ShopManagerAdapter extends BaseAdapter {
    private Context context;
    private List<ShopManagerModel> modelList;

    public ShopManagerAdapter(Context context, List<ShopManagerModel> modelList) {
        this.context = context;
        this.modelList = modelList;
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
        // Ids are plain positions, so an id follows the slot and not the store when the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflation happens only when the ListView has no view to recycle; the four child
            // views are then found once and cached in the holder.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_list, null);
            holder = new ViewHolder();
            holder.iv_shop = (ImageView) convertView.findViewById(R.id.iv_shop);
            holder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
            holder.tv_shop_mobile = (TextView) convertView.findViewById(R.id.tv_shop_mobile);
            holder.tv_shop_address = (TextView) convertView.findViewById(R.id.tv_shop_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShopManagerModel model = modelList.get(position);
        // displayImage runs on every bind, so a recycled ImageView is pointed at this row's thumb
        // and stops showing the store it had before.
        ImageLoader.getInstance().displayImage(model.getThumb(), holder.iv_shop, ImageLoaderHelper.options_200_200);
        holder.tv_shop_name.setText(model.getBusinessname());
        holder.tv_shop_mobile.setText(model.getMobile());
        holder.tv_shop_address.setText(model.getAddress());
        return convertView;
    }

    private static class ViewHolder {
        ImageView iv_shop;
        TextView tv_shop_name;
        TextView tv_shop_mobile;
        TextView tv_shop_address;
    }
}
