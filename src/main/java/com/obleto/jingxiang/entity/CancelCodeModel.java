/*
 * Carries code and msg beside a DataBean whose list holds ListBean entries, each with a single
 * coupon_code string.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

/**
 * 商家扫码核销（product.Coupon.businessSweepCode）
 */
public class CancelCodeModel {

    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            /**
             * data, list and coupon_code can each be null when absent, so code reaching
             * coupon_code must check every level on the way.
             */
            private String coupon_code;

            public String getCoupon_code() {
                return coupon_code;
            }
        }
    }
}
