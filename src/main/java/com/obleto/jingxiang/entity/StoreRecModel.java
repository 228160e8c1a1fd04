/*
 * Holds the confirm-order data for a store coupon: product image and name, coupon sale money,
 * validity start and end times, quantity and total, plus an isshowdeducte flag and a nested
 * DeductemallinfoBean. All money and quantity values are Strings, so totals are read as given
 * rather than recomputed here. The deduction block is a single object that may be null, so callers
 * check it before reading its fields.
 */
package com.obleto.jingxiang.entity;

/**
 * 门店券确认订单（product.Coupon.showorder）
 */
public class StoreRecModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String thumb;
        private String productname;
        private String coupon_sale_money;
        private String start_time;
        private String end_time;
        private String productnum;
        private String total_money;
        /**
         * A flag String whose values are not defined here; the class does not require it to agree
         * with deductemallinfo.
         */
        private String isshowdeducte;
        private DeductemallinfoBean deductemallinfo;

        public String getThumb() {
            return thumb;
        }

        public String getProductname() {
            return productname;
        }

        public String getCoupon_sale_money() {
            return coupon_sale_money;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getProductnum() {
            return productnum;
        }

        public String getTotal_money() {
            return total_money;
        }

        public String getIsshowdeducte() {
            return isshowdeducte;
        }

        public DeductemallinfoBean getDeductemallinfo() {
            return deductemallinfo;
        }

        public static class DeductemallinfoBean {

            private String isdeductemall;
            private String deducteremark;
            private String deductestr;
            private String needdedmall;

            public String getIsdeductemall() {
                return isdeductemall;
            }

            public String getDeducteremark() {
                return deducteremark;
            }

            public String getDeductestr() {
                return deductestr;
            }

            public String getNeeddedmall() {
                return needdedmall;
            }
        }
    }
}
