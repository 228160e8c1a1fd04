/*
 * Binds store entries into rows showing the image and name, plus the address and an optional
 * distance for real stores. A row counts as a store when its businessid is non-empty; otherwise it
 * is a link entry with address and distance hidden. showLocal only gates the distance text. Its
 * setter does not redraw, so it must be set before the list is drawn or followed by
 * notifyDataSetChanged.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obleto.jingxiang.entity.StoreListModel;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.ImageLoaderHelper;

import java.util.List;

/**
 * 门店列表：店铺图、店名、地址，定位可用时（setShowLocal(true)）再显示距离。没有 businessid 的行是
 * 链接项，只显示图片和名称。点击由页面处理。
 */
public class StoreListAdapter extends BaseAdapter {
    private Context context;
    private List<StoreListModel> listData;
    /**
     * Defaults to false, so distances stay hidden until setShowLocal(true).
     */
    private boolean showLocal;

    public StoreListAdapter(Context context, List<StoreListModel> listData) {
        this.context = context;
        this.listData = listData;
    }

    public void setShowLocal(boolean showLocal) {
        this.showLocal = showLocal;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_store_list, null);
            holder = new ViewHolder();
            holder.iv_store = (ImageView) convertView.findViewById(R.id.iv_store);
            holder.tv_store_name = (TextView) convertView.findViewById(R.id.tv_store_name);
            holder.tv_store_address = (TextView) convertView.findViewById(R.id.tv_store_address);
            holder.tv_store_distance = (TextView) convertView.findViewById(R.id.tv_store_distance);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StoreListModel model = listData.get(position);
        ImageLoader.getInstance().displayImage(model.getThumb(), holder.iv_store, ImageLoaderHelper.options_200_200);
        holder.tv_store_name.setText(model.getBname());
        // TextUtils.isEmpty treats both null and "" as empty, so either one marks a link row.
        if (TextUtils.isEmpty(model.getBusinessid())) {
            // Both extra fields are hidden explicitly because a recycled view may still show a
            // store's address and distance.
            holder.tv_store_address.setVisibility(View.GONE);
            holder.tv_store_distance.setVisibility(View.GONE);
        } else {
            holder.tv_store_address.setVisibility(View.VISIBLE);
            holder.tv_store_address.setText(model.getAddress());
            // A store row with showLocal false keeps its address but hides the distance. The
            // distance text is still set, so it is ready if the flag is turned on and the list
            // redrawn.
            holder.tv_store_distance.setVisibility(showLocal ? View.VISIBLE : View.GONE);
            holder.tv_store_distance.setText(model.getDistance());
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView iv_store;
        TextView tv_store_name;
        TextView tv_store_address;
        TextView tv_store_distance;
    }
}
