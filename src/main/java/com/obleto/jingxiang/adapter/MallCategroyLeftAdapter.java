/*
 * Labels each first-level row with its model's name. The -1 passed to the base matches no
 * position, so a row is highlighted only after setIndex.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;

import com.obleto.jingxiang.entity.MallOutsideCategoryModel;

import java.util.List;

/**
 * 商城分类弹窗的左侧一级分类，currentIndex 行以选中色显示（起始无选中行）。
 */
public class MallCategroyLeftAdapter extends CategroyLeftAdapter<MallOutsideCategoryModel> {

    public MallCategroyLeftAdapter(Context context, List<MallOutsideCategoryModel> datas) {
        super(context, datas, -1);
    }

    @Override
    protected String getName(MallOutsideCategoryModel item) {
        return item.getName();
    }
}
