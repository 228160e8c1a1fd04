/*
 * Builds a shop's category page as a list of sections. Each row shows a first-level category name
 * above a nested GridView, whose GridAdapter lists that category's second-level entries. Tapping a
 * cell starts ProductListActivity with both category names, the second-level id and the businessid
 * read from the hosting activity's intent. The context therefore has to be an Activity. Each bind
 * builds a new GridAdapter and a new listener, so a recycled row always shows its current section.
 */
package com.obleto.jingxiang.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obleto.jingxiang.entity.MallInsideCategoryModel;
import com.obleto.jingxiang.tt.ProductListActivity;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.ImageLoaderHelper;

import java.util.List;

/**
 * 店铺内商品分类：每个一级分类一行标题，下面是其二级分类的格子；点格子打开本店该分类的商品列表。
 */
public class MallInsideCategroyAdapter extends BaseAdapter {
    private Context context;
    private List<MallInsideCategoryModel> datas;

    public MallInsideCategroyAdapter(Context context, List<MallInsideCategoryModel> datas) {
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mall_categroy_right_head_, null);
            holder = new ViewHolder();
            holder.gridView = (GridView) convertView.findViewById(R.id.right_grid);
            holder.tv_type_name = (TextView) convertView.findViewById(R.id.tv_type_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MallInsideCategoryModel model = datas.get(position);
        holder.tv_type_name.setText(model.getName());
        // A new GridAdapter is created on every bind, so the nested grid is rebuilt each time the
        // row is drawn; a null sonCate gives an empty grid.
        holder.gridView.setAdapter(new GridAdapter(model.getSonCate()));
        // The captured model maps grid positions to this section's sonCate. The listener's own
        // position parameter hides the outer row position and indexes the grid.
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent toProductList = new Intent(context, ProductListActivity.class);
                toProductList.putExtra("typename1", model.getName());//一级分类
                toProductList.putExtra("typename2", model.getSonCate().get(position).getName());//二级分类
                toProductList.putExtra("id", model.getSonCate().get(position).getId());//分类id
                // The cast requires the context to be an Activity. ProductListActivity receives
                // the same businessid extra that this page was opened with.
                toProductList.putExtra("businessid", ((Activity) context).getIntent().getStringExtra("businessid"));
                context.startActivity(toProductList);
            }
        });
        return convertView;
    }

    /**
     * 一个一级分类下的二级分类格子：图标和名称。
     */
    private class GridAdapter extends BaseAdapter {
        /**
         * May be null; getCount treats that as zero cells.
         */
        private List<MallInsideCategoryModel.SonCate> cates;

        GridAdapter(List<MallInsideCategoryModel.SonCate> cates) {
            this.cates = cates;
        }

        @Override
        public int getCount() {
            return cates == null ? 0 : cates.size();
        }

        @Override
        public Object getItem(int position) {
            return cates.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // This grid uses no holder, so findViewById runs on every bind and a recycled cell is
            // simply overwritten.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_mall_categroy_right_content_, null);
            }
            MallInsideCategoryModel.SonCate cate = cates.get(position);
            ((TextView) convertView.findViewById(R.id.item_name)).setText(cate.getName());
            // The icon load is requested on every bind, so a reused cell is given the new
            // category's image.
            ImageLoader.getInstance().displayImage(cate.getCategory_icon(), (ImageView) convertView.findViewById(R.id.iv_img), ImageLoaderHelper.options_400_400);
            return convertView;
        }
    }

    private static class ViewHolder {
        TextView tv_type_name;
        GridView gridView;
    }
}
