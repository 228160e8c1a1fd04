/*
 * Wraps the store coupon refund list in a data object whose list holds one ListBean per refund,
 * each with its id, status text, merchant, product image and name, start time and amount. A row is
 * reached through getData().getList().get(i), and either level can be null, so both need a check
 * before the list is indexed.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

/**
 * 门店券退款列表（product.CouponRetreat.couponRetreatList）
 */
public class ReturnStoreRecModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String returnid;
            private String statusDes;
            private String business_name;
            private String thumb;
            private String productname;
            private String starttime;
            /**
             * Kept as a String, so a caller doing arithmetic must parse it and handle null or
             * non-numeric text.
             */
            private String returnamount;

            public String getReturnid() {
                return returnid;
            }

            public String getStatusDes() {
                return statusDes;
            }

            public String getBusiness_name() {
                return business_name;
            }

            public String getThumb() {
                return thumb;
            }

            public String getProductname() {
                return productname;
            }

            public String getStarttime() {
                return starttime;
            }

            public String getReturnamount() {
                return returnamount;
            }
        }
    }
}
