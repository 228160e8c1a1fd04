package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obleto.jingxiang.entity.MallOutsideCategoryModel;
import com.obleto.jingxiang.tt.R;

import java.util.List;

/**
 * 商城分类弹窗的右侧二级分类，单选：currentIndex 行显示红字和勾。
 */
public class MallCategroyRightAdapter extends BaseAdapter {
    private Context context;
    private List<MallOutsideCategoryModel.SonCate> datas;
    private int currentIndex = -1;

    public MallCategroyRightAdapter(Context context, List<MallOutsideCategoryModel.SonCate> datas) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_categroy_right, null);
            hodler = new ViewHodler();
            hodler.tvTitle = (TextView) convertView.findViewById(R.id.item_store_categroy_left_name);
            hodler.tvTitle.setGravity(Gravity.LEFT);
            hodler.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }
        if (currentIndex == position) {
            hodler.tvTitle.setTextColor(context.getResources().getColor(R.color.main_red_btn));
            hodler.iv_check.setVisibility(View.VISIBLE);
        } else {
            hodler.tvTitle.setTextColor(context.getResources().getColor(R.color.main_tab_text_n2));
            hodler.iv_check.setVisibility(View.INVISIBLE);
        }
        hodler.tvTitle.setText(datas.get(position).getName());
        return convertView;
    }

    public void setIndex(int index) {
        this.currentIndex = index;
        notifyDataSetChanged();
    }

    public int getIndex() {
        return currentIndex;
    }

    private static class ViewHodler {
        TextView tvTitle;
        ImageView iv_check;
    }
}
