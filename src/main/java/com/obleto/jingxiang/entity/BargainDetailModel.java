/*
 * Wraps one DataBean under data, which holds fourteen string fields about a friend's bargain
 * together with a status and msg for the result. Every getter returns its field unchanged.
 */
package com.obleto.jingxiang.entity;

/**
 * 好友砍价详情
 */
public class BargainDetailModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String profile;
        private String nickname;
        private String share_title;
        private String product_thumb;
        private String product_name;
        /**
         * The price, floor price, bargained amount and remaining amount are all strings, so any
         * comparison or subtraction needs them parsed first.
         */
        private String product_price;
        private String floor_price;
        private String rule;
        private String bargained_price;
        private String bargain_price_remainder;
        /**
         * The remaining time is kept as a raw string, and no unit or format is fixed here.
         */
        private String remainder_time;
        private String status;
        /**
         * status and msg sit inside DataBean, so callers reach them through getData(), which
         * returns null while data is unset.
         */
        private String msg;
        private String product_id;

        public String getProfile() {
            return profile;
        }

        public String getNickname() {
            return nickname;
        }

        public String getShare_title() {
            return share_title;
        }

        public String getProduct_thumb() {
            return product_thumb;
        }

        public String getProduct_name() {
            return product_name;
        }

        public String getProduct_price() {
            return product_price;
        }

        public String getFloor_price() {
            return floor_price;
        }

        public String getRule() {
            return rule;
        }

        public String getBargained_price() {
            return bargained_price;
        }

        public String getBargain_price_remainder() {
            return bargain_price_remainder;
        }

        public String getRemainder_time() {
            return remainder_time;
        }

        public String getStatus() {
            return status;
        }

        public String getMsg() {
            return msg;
        }

        public String getProduct_id() {
            return product_id;
        }
    }
}
