/*
 * Adapts StoreTypeModel.DataBean to CategroyLeftAdapter by giving the base class each first-level
 * type's name as the row label.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;

import com.obleto.jingxiang.entity.StoreTypeModel;

import java.util.List;

/**
 * 商品类型选择的左侧一级分类，currentIndex 行（起始为第一行）以选中色显示。
 */
public class StoreLeftAdapter extends CategroyLeftAdapter<StoreTypeModel.DataBean> {

    public StoreLeftAdapter(Context context, List<StoreTypeModel.DataBean> datas) {
        super(context, datas, 0);
    }

    @Override
    protected String getName(StoreTypeModel.DataBean item) {
        return item.getName();
    }
}
