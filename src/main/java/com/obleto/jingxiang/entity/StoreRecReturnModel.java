/*
 * Holds the store coupon refund detail: data carries the refund id, creation time, a service list
 * of strings, a status block of statusstr and statusinfo, and one order item. The item mixes
 * types: thumb, name, quantity and goldscore are Strings, while returnamount and returndeductemall
 * are doubles that read as 0 when unset rather than null.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

/**
 * 门店券退款详情（product.CouponRetreat.couponRetreatDetail）
 */
public class StoreRecReturnModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String returnid;
        private String create_time;
        private List<String> service;
        private OrderstatusstrBean orderstatusstr;
        /**
         * A single object, not a list, so one refund detail covers one item entry; null means
         * there is no item to show.
         */
        private OrderitemBean orderitem;

        public String getReturnid() {
            return returnid;
        }

        public String getCreate_time() {
            return create_time;
        }

        public List<String> getService() {
            return service;
        }

        public OrderstatusstrBean getOrderstatusstr() {
            return orderstatusstr;
        }

        public OrderitemBean getOrderitem() {
            return orderitem;
        }

        public static class OrderstatusstrBean {

            private String statusstr;
            private String statusinfo;

            public String getStatusstr() {
                return statusstr;
            }

            public String getStatusinfo() {
                return statusinfo;
            }
        }

        public static class OrderitemBean {

            private String thumb;
            private String productname;
            private String productnum;
            private String goldscore;
            private double returnamount;
            /**
             * Kept apart from returnamount; this class never combines the two, so any sum is left
             * to callers.
             */
            private double returndeductemall;

            public String getThumb() {
                return thumb;
            }

            public String getProductname() {
                return productname;
            }

            public String getProductnum() {
                return productnum;
            }

            public String getGoldscore() {
                return goldscore;
            }

            public double getReturnamount() {
                return returnamount;
            }

            public double getReturndeductemall() {
                return returndeductemall;
            }
        }
    }
}
