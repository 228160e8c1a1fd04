/*
 * Base adapter for a left-hand category column. Subclasses supply the item type and getName, and
 * the base draws every row with one layout. The row whose position equals currentIndex is
 * highlighted. setIndex moves the highlight and redraws, and getIndex lets the owning page read
 * the selection. An index outside 0 to size-1, such as -1, highlights no row.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obleto.jingxiang.tt.R;

import java.util.List;

/**
 * 左侧一级分类列表的共用部分：currentIndex 行以选中色显示，行文字由 getName 取出。
 */
public abstract class CategroyLeftAdapter<T> extends BaseAdapter {

    private Context context;
    private List<T> datas;
    /**
     * This is a position in datas, not an id; getView compares it directly with each row position.
     */
    private int currentIndex;

    public CategroyLeftAdapter(Context context, List<T> datas, int currentIndex) {
        this.context = context;
        this.datas = datas;
        this.currentIndex = currentIndex;
    }

    /**
     * 该行显示的分类名
     */
    protected abstract String getName(T item);

    @Override
    public int getCount() {
        // There is no null check here, so the constructor's list has to be non-null.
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
        // Both branches set the background and the text color, because a recycled row may come
        // from the previously selected position.
        if (currentIndex == position) {
            hodler.tvTitle.setBackgroundColor(context.getResources().getColor(R.color.main_white));
            hodler.tvTitle.setTextColor(context.getResources().getColor(R.color.main_red_btn));
        } else {
            hodler.tvTitle.setBackgroundColor(context.getResources().getColor(R.color.main_white2));
            hodler.tvTitle.setTextColor(context.getResources().getColor(R.color.main_tab_text_n2));
        }
        hodler.tvTitle.setText(getName(datas.get(position)));
        return convertView;
    }

    public void setIndex(int i) {
        this.currentIndex = i;
        // The redraw re-runs getView on the visible rows, which clears the old highlight and
        // paints the new one in one pass.
        notifyDataSetChanged();
    }

    public int getIndex() {
        return currentIndex;
    }

    private static class ViewHodler {
        TextView tvTitle;
    }
}
