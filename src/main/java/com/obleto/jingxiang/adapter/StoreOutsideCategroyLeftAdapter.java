/*
 * Fills a category column with one row per category name and highlights at most one row, the one
 * at currentIndex. The selected row gets a white background and red text; every other row gets the
 * alternate background and text colours. Calling setIndex stores the new position and redraws the
 * list, so the highlight moves at once.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obleto.jingxiang.entity.StoreCategoryModel;
import com.obleto.jingxiang.tt.R;

import java.util.List;

public class StoreOutsideCategroyLeftAdapter extends BaseAdapter {

    private Context context;
    private List<StoreCategoryModel> datas;
    /**
     * -1 means no row is highlighted; as it never equals a real position, every row is drawn in
     * the unselected colours.
     */
    private int currentIndex = -1;

    public StoreOutsideCategroyLeftAdapter(Context context, List<StoreCategoryModel> datas) {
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
        ViewHodler hodler = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_categroy_left, null);
            hodler = new ViewHodler();

            hodler.tvTitle = (TextView) convertView.findViewById(R.id.item_store_categroy_left_name);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }
        // Both colours are set in both branches, because a recycled row would otherwise keep the
        // highlight from its previous position.
        if (currentIndex == position) {
            hodler.tvTitle.setBackgroundColor(context.getResources().getColor(R.color.main_white));
            hodler.tvTitle.setTextColor(context.getResources().getColor(R.color.main_red_btn));
        } else {
            hodler.tvTitle.setBackgroundColor(context.getResources().getColor(R.color.main_white2));
            hodler.tvTitle.setTextColor(context.getResources().getColor(R.color.main_tab_text_n2));
        }
        hodler.tvTitle.setText(datas.get(position).getCategoryname());

        return convertView;
    }

    /**
     * Any value is accepted; a position outside the list simply leaves no row highlighted.
     */
    public void setIndex(int i) {
        this.currentIndex = i;
        this.notifyDataSetChanged();
    }

    public int getIndex() {
        return currentIndex;
    }

    private static class ViewHodler {
        TextView tvTitle;
    }
}
