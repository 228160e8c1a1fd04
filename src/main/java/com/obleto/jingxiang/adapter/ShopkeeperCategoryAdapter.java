/*
 * Shows a shop's product categories by name. When edit mode is on, each row shows a delete button
 * in place of the arrow. Tapping delete opens a confirmation DefaultDialog. Confirming posts the
 * category id and the user's mtoken to stobusiness.physicalShop.delStoProductCategory, and once a
 * response arrives the adapter shows a toast and calls OnDataNotice.upData. The adapter never
 * removes the row itself, so the list changes only when the page reloads data into the shared
 * list.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obleto.jingxiang.asynchttp.JsonGeted;
import com.obleto.jingxiang.entity.ShopkeeperCategoryModel;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.interfaces.OnDataNotice;
import com.obleto.jingxiang.tt.R;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.util.ToastUtils;
import com.obleto.jingxiang.widget.DefaultDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 门店商品分类列表。编辑状态下每行显示删除，确认后删除该分类并通过 OnDataNotice 让页面重新加载。
 */
public class ShopkeeperCategoryAdapter extends BaseAdapter {
    private Context context;
    private List<ShopkeeperCategoryModel> list;
    /**
     * May be null; deleteCategory checks it before calling back.
     */
    private OnDataNotice onDataNotice;
    /**
     * Read on every getView. setEdit does not redraw, so the caller must call notifyDataSetChanged
     * after switching for visible rows to change.
     */
    private boolean isEdit = false;

    public ShopkeeperCategoryAdapter(Context context, List<ShopkeeperCategoryModel> list, OnDataNotice onDataNotice) {
        this.context = context;
        this.list = list;
        this.onDataNotice = onDataNotice;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    @Override
    public int getCount() {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shopkeeper_category, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            // Held as a plain View because only its visibility is ever changed.
            holder.iv_arrow = convertView.findViewById(R.id.iv_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the dialog callback can read this row's id after getView has returned.
        final ShopkeeperCategoryModel model = list.get(position);
        holder.tv_name.setText(model.getName());
        if (isEdit) {
            holder.tv_delete.setVisibility(View.VISIBLE);
            holder.iv_arrow.setVisibility(View.GONE);
            // A new listener is set on every edit-mode bind, so a recycled row deletes the
            // category it shows now and not the one it showed before.
            holder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DefaultDialog.getInstance(context, false, "确认删除该分类？", new DefaultDialog.Click() {
                        @Override
                        public void ok() {
                            deleteCategory(model.getId());
                        }

                        @Override
                        public void cancel() {
                        }
                    }).show();
                }
            });
        } else {
            // Outside edit mode the delete button is hidden, so it cannot be tapped whatever
            // listener it still holds.
            holder.tv_delete.setVisibility(View.GONE);
            holder.iv_arrow.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Sends the delete request. The JsonGeted callback receives the response text, which is not
     * parsed here.
     */
    private void deleteCategory(String id) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mtoken", "" + UserInfo.getInstance().getMtoken());
        params.put("id", id);
        AsyncHttpUtil.post(context, 0, "stobusiness.physicalShop.delStoProductCategory", params, new JsonGeted() {
            @Override
            public void jsonGeted(String json) {
                ToastUtils.show(context, "删除成功");
                // The null check lets the adapter be built without a listener.
                if (onDataNotice != null) {
                    onDataNotice.upData();
                }
            }
        });
    }

    private static class ViewHolder {
        TextView tv_name;
        TextView tv_delete;
        View iv_arrow;
    }
}
