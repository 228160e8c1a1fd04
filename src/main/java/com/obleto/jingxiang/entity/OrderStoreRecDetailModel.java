/*
 * Holds one order's detail under data: summary counts and status text, order number and times,
 * three money values as doubles, the merchant's phone list, the order items, order-level act tags
 * and returninfo. Each OrderitemBean has product data, validity times, a retreat_id, refund
 * values, its own act tags and a list of CodeBean codes with their statuses. Order-level tags use
 * OrderactBeanX and item-level tags use OrderitemBean.OrderactBean; these have the same two fields
 * but are distinct types. Money fields are primitive doubles, so a missing value reads as 0.0, not
 * null.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

/**
 * 门店券订单详情（product.Coupon.showOrderDetail）
 */
public class OrderStoreRecDetailModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * hexiaosum and tuisum each have a matching *str field, and nothing here keeps a count and
         * its text in step.
         */
        private String hexiaosum;
        private String hexiaosumstr;
        private String tuisum;
        private String tuisumstr;
        private String statusName;
        private String businessname;
        private String businessid;
        private String order_status;
        private String orderno;
        private String addtime;
        private String pay_time;
        private String finish_time;
        private String coupon_person_remark;
        /**
         * need_money, totalamount and bull_money are primitives, so an absent value gives 0.0 and
         * cannot be told apart from a real zero. Nothing here derives any one of them from the
         * others.
         */
        private double need_money;
        private double totalamount;
        private double bull_money;
        /**
         * A list, so one merchant can carry several phone numbers; it is null when absent.
         */
        private List<String> business_tel;
        private List<OrderitemBean> orderitem;
        private List<OrderactBeanX> orderact;
        /**
         * A single object rather than a list, and null when absent, so check it before reading its
         * fields.
         */
        private ReturninfoBean returninfo;

        public String getHexiaosum() {
            return hexiaosum;
        }

        public String getHexiaosumstr() {
            return hexiaosumstr;
        }

        public String getTuisum() {
            return tuisum;
        }

        public String getTuisumstr() {
            return tuisumstr;
        }

        public String getStatusName() {
            return statusName;
        }

        public String getBusinessname() {
            return businessname;
        }

        public String getBusinessid() {
            return businessid;
        }

        public String getOrder_status() {
            return order_status;
        }

        public String getOrderno() {
            return orderno;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getPay_time() {
            return pay_time;
        }

        public String getFinish_time() {
            return finish_time;
        }

        public String getCoupon_person_remark() {
            return coupon_person_remark;
        }

        public double getNeed_money() {
            return need_money;
        }

        public double getTotalamount() {
            return totalamount;
        }

        public double getBull_money() {
            return bull_money;
        }

        public List<String> getBusiness_tel() {
            return business_tel;
        }

        public List<OrderitemBean> getOrderitem() {
            return orderitem;
        }

        public List<OrderactBeanX> getOrderact() {
            return orderact;
        }

        public ReturninfoBean getReturninfo() {
            return returninfo;
        }

        public static class OrderitemBean {

            private String productid;
            private String thumb;
            private String productname;
            private String productnum;
            private String qrcode;
            private String start_time;
            private String end_time;
            /**
             * retreat_id appears both here and in ReturninfoBean, and nothing in this class links
             * the two.
             */
            private String retreat_id;
            /**
             * re_price, re_bull and prouctprice are doubles while productnum is a string, so a
             * line total such as 2 x 19.5 = 39.0 needs productnum parsed first.
             */
            private double re_price;
            private double re_bull;
            private double prouctprice;
            private List<OrderactBean> orderact;
            /**
             * Holds one CodeBean per code, each with its own coupon_status, so a single item with
             * several codes can hold mixed statuses.
             */
            private List<CodeBean> code;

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

            public String getQrcode() {
                return qrcode;
            }

            public String getStart_time() {
                return start_time;
            }

            public String getEnd_time() {
                return end_time;
            }

            public String getRetreat_id() {
                return retreat_id;
            }

            public double getRe_price() {
                return re_price;
            }

            public double getRe_bull() {
                return re_bull;
            }

            public double getProuctprice() {
                return prouctprice;
            }

            public List<OrderactBean> getOrderact() {
                return orderact;
            }

            public List<CodeBean> getCode() {
                return code;
            }

            public static class OrderactBean {

                private String acttype;
                private String actname;

                public String getActtype() {
                    return acttype;
                }

                public String getActname() {
                    return actname;
                }
            }

            public static class CodeBean {

                private String coupon_code;
                private String coupon_status;

                public String getCoupon_code() {
                    return coupon_code;
                }

                public String getCoupon_status() {
                    return coupon_status;
                }
            }
        }

        /**
         * Has the same fields as OrderitemBean.OrderactBean but is a separate class, so a value of
         * one cannot be passed where the other is expected.
         */
        public static class OrderactBeanX {

            private String acttype;
            private String actname;

            public String getActtype() {
                return acttype;
            }

            public String getActname() {
                return actname;
            }
        }

        public static class ReturninfoBean {

            /**
             * returnamount and create_time are strings, unlike the double money fields above, so
             * they are shown as given with no parsing.
             */
            private String returnamount;
            private String create_time;
            private String retreat_id;

            public String getReturnamount() {
                return returnamount;
            }

            public String getCreate_time() {
                return create_time;
            }

            public String getRetreat_id() {
                return retreat_id;
            }
        }
    }
}
