package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obleto.jingxiang.entity.AttributeModel;
import com.obleto.jingxiang.tt.R;

import java.util.List;

/**
 * 商品属性模块列表，check 为 1 的行显示红字和勾；选择由 AttributeActivity 改写 check。
 */
public class AttributeAdapter extends BaseAdapter {
    private Context context;
    private List<AttributeModel.DataBean> datas;

    public AttributeAdapter(Context context, List<AttributeModel.DataBean> datas) {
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
        AttributeModel.DataBean model = datas.get(position);
        if (model.getCheck() == 1) {
            hodler.tvTitle.setTextColor(context.getResources().getColor(R.color.main_red_btn));
            hodler.iv_check.setVisibility(View.VISIBLE);
        } else {
            hodler.tvTitle.setTextColor(context.getResources().getColor(R.color.main_tab_text_n2));
            hodler.iv_check.setVisibility(View.INVISIBLE);
        }
        hodler.tvTitle.setText(model.getModulename());
        return convertView;
    }

    private static class ViewHodler {
        TextView tvTitle;
        ImageView iv_check;
    }
}
