/*
 * Reuses the parent's list and paging; in onCreate, after super, it switches apiname to the refund
 * endpoint and reads type. Its putListType then sends type instead of orderlisttype and also puts
 * type on the detail intent.
 */
package com.obleto.jingxiang.fragment;

import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

/**
 * 商家端 外卖退款订单列表：与订单列表同样的行和操作，另取退款订单接口；
 * 参数 "type" 随请求发送，并带给订单详情页
 */
public class BTakeOutOrderRefundFragment extends BTakeOutOrderFragment {

    private int type = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getInt("type", 1);
        apiname = "stobusiness.stobusinessorder.refundorderlist";
    }

    @Override
    protected void putListType(Intent intent, Map<String, String> map) {
        if (map != null) {
            map.put("type", "" + type);
        }
        if (intent != null) {
            intent.putExtra("type", type);
        }
    }
}
