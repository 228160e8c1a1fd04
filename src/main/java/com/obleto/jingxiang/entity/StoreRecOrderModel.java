/*
 * Wraps the store coupon order list as data, then list, where each ListBean is one order with
 * number, store id and name, status name, product count, a bull_money string and a total amount,
 * plus orderact and orderitem lists. Numeric fields are mixed: productcount is an int and
 * totalamount a double, so both read as 0 when unset, while bull_money stays a String that may be
 * null.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

/**
 * 门店券订单列表
 */
public class StoreRecOrderModel {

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

            private String orderno;
            private String businessid;
            private String businessname;
            private String statusName;
            private int productcount;
            private String bull_money;
            /**
             * A double, so showing it as money needs formatting; binary floating point prints a
             * sum such as 0.1 + 0.2 as 0.30000000000000004.
             */
            private double totalamount;
            /**
             * Each OrderactBean holds only an acttype String; the list may be null or empty.
             */
            private List<OrderactBean> orderact;
            private List<OrderitemBean> orderitem;

            public String getOrderno() {
                return orderno;
            }

            public String getBusinessid() {
                return businessid;
            }

            public String getBusinessname() {
                return businessname;
            }

            public String getStatusName() {
                return statusName;
            }

            public int getProductcount() {
                return productcount;
            }

            public String getBull_money() {
                return bull_money;
            }

            public double getTotalamount() {
                return totalamount;
            }

            public List<OrderactBean> getOrderact() {
                return orderact;
            }

            public List<OrderitemBean> getOrderitem() {
                return orderitem;
            }

            public static class OrderactBean {

                private String acttype;

                public String getActtype() {
                    return acttype;
                }
            }

            /**
             * One product in the order with its own validity start and end times; productnum is a
             * String while prouctprice is a double that reads as 0 when unset.
             */
            public static class OrderitemBean {

                private String productid;
                private String thumb;
                private String productname;
                private String productnum;
                private String start_time;
                private String end_time;
                private double prouctprice;

                public String getProductid() {
                    return productid;
                }

                public String getThumb() {
                    return thumb;
                }

                public String getProductname() {
                    return productname;
                }

                public String getProductnum() {
                    return productnum;
                }

                public String getStart_time() {
                    return start_time;
                }

                public String getEnd_time() {
                    return end_time;
                }

                public double getProuctprice() {
                    return prouctprice;
                }
            }
        }
    }
}
