/*
 * Feeds a grid of store entry cells, each with a thumbnail loaded by ImageLoader and a name.
 * Tapping a cell hands its urltype, url and name to EnterByTypeUtils.enterType, which decides what
 * to open. The list is fixed at construction and there is no setter, so showing new data means
 * changing that list and notifying, or building a new adapter.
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
import com.obleto.jingxiang.entity.MainStoreSaleWayModel;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.EnterByTypeUtils;
import com.obleto.jingxiang.util.ImageLoaderHelper;

import java.util.List;

/**
 * 门店首页的分类入口格：图标和名称，点击通过 EnterByTypeUtils 打开对应页面。
 */
public class MainStoreSalewasAdapter extends BaseAdapter {
    private Context context;
    private List<MainStoreSaleWayModel> list;

    public MainStoreSalewasAdapter(Context context, List<MainStoreSaleWayModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // There is no null check, so the constructor's list has to be non-null.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_main_store_salewas, null);
            holder = new ViewHolder();
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_item_salewas_pic);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_item_salewas_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the listener below captures the item at this position.
        final MainStoreSaleWayModel item = list.get(position);
        holder.tv_name.setText(item.getName());
        ImageLoader.getInstance().displayImage(item.getThumb(), holder.iv_pic, ImageLoaderHelper.options_200_200);
        // The whole cell is the click target. The listener is set again on every bind, replacing
        // the one from the view's previous position when it is recycled.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cell's own name is passed along with the type and the url.
                EnterByTypeUtils.enterType(context, item.getUrltype(), item.getUrl(), item.getName());
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        ImageView iv_pic;
        TextView tv_name;
    }
}
