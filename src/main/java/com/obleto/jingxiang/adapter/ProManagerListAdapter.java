/*
 * Binds store product entries to list rows, showing for each a check mark, thumbnail, name, spec,
 * price, stock and total sales. The check icon is read from each item's check value, which this
 * adapter never changes. setList swaps in a new list and redraws.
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
import com.obleto.jingxiang.entity.StoreManagerListModel;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.ImageLoaderHelper;

import java.util.List;

/**
 * 商品管理列表的适配器
 */
public class ProManagerListAdapter extends BaseAdapter {
    /**
     * The same reference that getList returns, so check values changed on its items by the caller
     * show on the next redraw.
     */
    private List<StoreManagerListModel.DataBean.ListBean> list;
    private Context mContext;
    /**
     * Held for callers through isEdit; setEdit stores it without redrawing the rows.
     */
    private boolean edit = false;

    public ProManagerListAdapter(Context mContext, List<StoreManagerListModel.DataBean.ListBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public List<StoreManagerListModel.DataBean.ListBean> getList() {
        return list;
    }

    public void setList(List<StoreManagerListModel.DataBean.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is not called against it.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return list != null ? list.get(i) : 0;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            // The holder rides in the view's tag so recycled rows reuse the child views already
            // looked up.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_store_content, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Zero means unchecked; any other value, such as 1, shows the checked icon.
        if (list.get(position).getCheck() == 0) {
            viewHolder.iv_ischeck.setImageResource(R.drawable.ic_not_check);
        } else {
            viewHolder.iv_ischeck.setImageResource(R.drawable.ic_check);
        }
        // Thumbnails load asynchronously through the shared ImageLoader with
        // ImageLoaderHelper.options_200_200.
        ImageLoader.getInstance().displayImage(list.get(position).getThumb(), viewHolder.iv_itemproimg, ImageLoaderHelper.options_200_200);


        viewHolder.tv_itemproname.setText(list.get(position).getProductname());
        viewHolder.tv_itemprospec.setText(list.get(position).getSpecs());
        // The price text is shown exactly as received, with no currency sign; stock and sales
        // follow their fixed label prefixes.
        viewHolder.amount_tv.setText(list.get(position).getProuctprice());
        viewHolder.tv_kc.setText("库存：" + list.get(position).getProductstorage());
        viewHolder.tv_xl.setText("总销量：" + list.get(position).getSalecount());

        return view;
    }


    /**
     * Caches the row's child views so each is found once per inflated row.
     */
    public class ViewHolder {
        private ImageView iv_ischeck, iv_itemproimg;
        private TextView tv_itemproname, tv_itemprospec, amount_tv, tv_kc, tv_xl;

        public ViewHolder(View view) {
            iv_ischeck = (ImageView) view.findViewById(R.id.iv_ischeck);
            iv_itemproimg = (ImageView) view.findViewById(R.id.iv_itemproimg);
            tv_itemproname = (TextView) view.findViewById(R.id.tv_itemproname);
            tv_itemprospec = (TextView) view.findViewById(R.id.tv_itemprospec);
            amount_tv = (TextView) view.findViewById(R.id.amount_tv);
            tv_kc = (TextView) view.findViewById(R.id.tv_kc);
            tv_xl = (TextView) view.findViewById(R.id.tv_xl);
        }
    }
}
