/*
 * Binds staff members into rows with avatar, name, phone and added time, reusing row views through
 * a ViewHolder kept in the tag. It sets no listeners of its own, so taps and long presses reach
 * the ListView's item listeners, which can fetch the StaffManagerModel through getItem.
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
import com.obleto.jingxiang.entity.StaffManagerModel;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.ImageLoaderHelper;

import java.util.List;

/**
 * 员工列表：头像、姓名、手机号和添加时间；点击和长按删除由页面处理。
 */
public class StaffManagerAdapter extends BaseAdapter {
    private Context context;
    private List<StaffManagerModel> modelList;

    public StaffManagerAdapter(Context context, List<StaffManagerModel> modelList) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The staff rows reuse the item_my_team layout, so the ids looked up below carry that
            // layout's names (nickname_tv, mobile_tv, time_tv).
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_team, null);
            holder = new ViewHolder();
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.tv_staffname = (TextView) convertView.findViewById(R.id.nickname_tv);
            holder.tv_mobile = (TextView) convertView.findViewById(R.id.mobile_tv);
            holder.tv_time = (TextView) convertView.findViewById(R.id.time_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StaffManagerModel model = modelList.get(position);
        // Avatars use the 100x100 display options, smaller than the 200x200 store thumbnails in
        // the store lists.
        ImageLoader.getInstance().displayImage(model.getHeaderpic(), holder.iv_head, ImageLoaderHelper.options_100_100);
        holder.tv_staffname.setText(model.getStaffname());
        holder.tv_mobile.setText(model.getMobile());
        holder.tv_time.setText(model.getAddtime());
        return convertView;
    }

    private static class ViewHolder {
        ImageView iv_head;
        TextView tv_staffname;
        TextView tv_mobile;
        TextView tv_time;
    }
}
