package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obleto.jingxiang.entity.StoreInsideCategoryModel;
import com.obleto.jingxiang.tt.R;

import java.util.List;

/**
 * 门店商品分类页的左侧分类，currentIndex 行（起始为第一行）以选中色显示；与右侧列表共用同一份数据。
 */
public class StoreCategroyLeftAdapter extends BaseAdapter {

    private Context context;
    private List<StoreInsideCategoryModel.DataBean.ProductListBean> datas;
    private int currentIndex = 0;

    public StoreCategroyLeftAdapter(Context context, List<StoreInsideCategoryModel.DataBean.ProductListBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler hodler;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_categroy_left, null);
            hodler = new ViewHodler();
            hodler.tvTitle = (TextView) convertView.findViewById(R.id.item_store_categroy_left_name);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }
        if (currentIndex == position) {
            hodler.tvTitle.setBackgroundColor(context.getResources().getColor(R.color.main_white));
            hodler.tvTitle.setTextColor(context.getResources().getColor(R.color.main_red_btn));
        } else {
            hodler.tvTitle.setBackgroundColor(context.getResources().getColor(R.color.main_white2));
            hodler.tvTitle.setTextColor(context.getResources().getColor(R.color.main_tab_text_n2));
        }
        hodler.tvTitle.setText(datas.get(position).getTitle());
        return convertView;
    }

    public void setIndex(int i) {
        this.currentIndex = i;
        notifyDataSetChanged();
    }

    private static class ViewHodler {
        TextView tvTitle;
    }
}
