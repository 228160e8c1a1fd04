/*
 * Plugs the category page's ProductListBean into the generic CategroyLeftAdapter, which gets each
 * row's label from getName, here the category title.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;

import com.obleto.jingxiang.entity.StoreInsideCategoryModel;

import java.util.List;

/**
 * 门店商品分类页的左侧分类，currentIndex 行（起始为第一行）以选中色显示；与右侧列表共用同一份数据。
 */
public class StoreCategroyLeftAdapter extends CategroyLeftAdapter<StoreInsideCategoryModel.DataBean.ProductListBean> {

    public StoreCategroyLeftAdapter(Context context, List<StoreInsideCategoryModel.DataBean.ProductListBean> datas) {
        super(context, datas, 0);
    }

    @Override
    protected String getName(StoreInsideCategoryModel.DataBean.ProductListBean item) {
        return item.getTitle();
    }
}
