/*
 * Lists product attribute modules in the shared check-list row of CategroyRightAdapter. A row is
 * marked when its check field equals 1 and is labelled with its module name.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;

import com.obleto.jingxiang.entity.AttributeModel;

import java.util.List;

/**
 * 商品属性模块列表，check 为 1 的行显示红字和勾；选择由 AttributeActivity 改写 check。
 */
public class AttributeAdapter extends CategroyRightAdapter<AttributeModel.DataBean> {

    public AttributeAdapter(Context context, List<AttributeModel.DataBean> datas) {
        super(context, datas);
    }

    @Override
    protected boolean isChecked(AttributeModel.DataBean item, int position) {
        // Any other value, for example 0, shows the row unchecked.
        return item.getCheck() == 1;
    }

    @Override
    protected String getName(AttributeModel.DataBean item) {
        return item.getModulename();
    }
}
