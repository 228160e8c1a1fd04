/*
 * Base adapter for a right-hand check list. Each row shows getName(item), and when isChecked(item,
 * position) is true it also shows red text and a visible check icon. Subclasses decide what
 * "checked" means, either a flag on the item or a stored position. They must call
 * notifyDataSetChanged themselves when that changes. Rows are recycled through a ViewHolder kept
 * in the view tag.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obleto.jingxiang.tt.R;

import java.util.List;

/**
 * 右侧勾选列表的共用部分：isChecked 的行显示红字和勾，行文字由 getName 取出。
 */
public abstract class CategroyRightAdapter<T> extends BaseAdapter {
    private Context context;
    private List<T> datas;

    public CategroyRightAdapter(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * 该行是否选中
     */
    protected abstract boolean isChecked(T item, int position);

    /**
     * 该行显示的名称
     */
    protected abstract String getName(T item);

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
            // The gravity is the same for every row, so it is set once at inflation; the layout
            // reuses the left column's text view id.
            hodler.tvTitle.setGravity(Gravity.LEFT);
            hodler.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }
        T model = datas.get(position);
        // The position is passed as well, so a subclass can decide by index instead of by a field
        // of the item.
        if (isChecked(model, position)) {
            hodler.tvTitle.setTextColor(context.getResources().getColor(R.color.main_red_btn));
            hodler.iv_check.setVisibility(View.VISIBLE);
        } else {
            hodler.tvTitle.setTextColor(context.getResources().getColor(R.color.main_tab_text_n2));
            // INVISIBLE, unlike GONE, keeps the icon's space in the layout, so checking or
            // unchecking a row does not shift its text.
            hodler.iv_check.setVisibility(View.INVISIBLE);
        }
        hodler.tvTitle.setText(getName(model));
        return convertView;
    }

    private static class ViewHodler {
        TextView tvTitle;
        ImageView iv_check;
    }
}
