/*
 * Single-choice variant of CategroyRightAdapter: the check depends only on the stored position,
 * never on a field of SonCate. setIndex moves the check and redraws, and getIndex reports it.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;

import com.obleto.jingxiang.entity.MallOutsideCategoryModel;

import java.util.List;

/**
 * 商城分类弹窗的右侧二级分类，单选：currentIndex 行显示红字和勾。
 */
public class MallCategroyRightAdapter extends CategroyRightAdapter<MallOutsideCategoryModel.SonCate> {
    /**
     * -1 matches no row, so the list starts with nothing checked.
     */
    private int currentIndex = -1;

    public MallCategroyRightAdapter(Context context, List<MallOutsideCategoryModel.SonCate> datas) {
        super(context, datas);
    }

    @Override
    protected boolean isChecked(MallOutsideCategoryModel.SonCate item, int position) {
        return currentIndex == position;
    }

    @Override
    protected String getName(MallOutsideCategoryModel.SonCate item) {
        return item.getName();
    }

    public void setIndex(int index) {
        this.currentIndex = index;
        notifyDataSetChanged();
    }

    public int getIndex() {
        return currentIndex;
    }
}
