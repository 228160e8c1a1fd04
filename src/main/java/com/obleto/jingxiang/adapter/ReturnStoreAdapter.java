/*
 * Store-order returns are shown with the same list, layout handling and row binding as
 * ReturnGoodsListAdapter; only the type differs.
 */
package com.obleto.jingxiang.adapter;

import android.content.Context;

import com.obleto.jingxiang.entity.ReturnGoodsListModel;

import java.util.List;

/**
 * 门店订单的退货退款列表，行与商城的退货退款列表相同。
 */
public class ReturnStoreAdapter extends ReturnGoodsListAdapter {

    public ReturnStoreAdapter(Context context, List<ReturnGoodsListModel> list, int layoutId) {
        super(context, list, layoutId);
    }
}
