/*
 * Holds a response whose payload sits under data: a product id and name, a sale price, stock and
 * limit Strings, two pairs of time Strings, a description, banner pictures and one comment
 * summary. Every scalar is a String, so a missing key reads as null, and counts or prices need
 * parsing before arithmetic. No setters exist, so the values stay as parsed.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

/**
 * 门店券详情（product.Coupon.detailList）
 */
public class RecDetailModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String productid;
        private String productname;
        private String saleprice;
        private String coupon_stock;
        private String coupon_limitations;
        /**
         * start_time with end_time and coupon_start_time with coupon_end_time are two separate
         * pairs. The class neither orders nor compares them.
         */
        private String start_time;
        private String end_time;
        private String coupon_start_time;
        private String coupon_end_time;
        /**
         * A flag held as text, not a boolean, so callers compare the string.
         */
        private String istranslate;
        private String description;
        /**
         * Plain picture Strings, unlike ProductDetailModel, whose bannerimg entries are
         * ProductDetailImgModel objects.
         */
        private List<String> bannerimg;
        /**
         * A single object rather than a list. It carries one content text with its author fields
         * and scores, alongside the total evaluatecount.
         */
        private CommnentDataBean commnentData;

        public String getProductid() {
            return productid;
        }

        public String getProductname() {
            return productname;
        }

        public String getSaleprice() {
            return saleprice;
        }

        public String getCoupon_stock() {
            return coupon_stock;
        }

        public String getCoupon_limitations() {
            return coupon_limitations;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getCoupon_start_time() {
            return coupon_start_time;
        }

        public String getCoupon_end_time() {
            return coupon_end_time;
        }

        public String getIstranslate() {
            return istranslate;
        }

        public String getDescription() {
            return description;
        }

        public List<String> getBannerimg() {
            return bannerimg;
        }

        public CommnentDataBean getCommnentData() {
            return commnentData;
        }

        public static class CommnentDataBean {

            private String content;
            private String evaluatecount;
            private String scores;
            private String addtime;
            private String frommembername;
            private String headpic;

            public String getContent() {
                return content;
            }

            public String getEvaluatecount() {
                return evaluatecount;
            }

            public String getScores() {
                return scores;
            }

            public String getAddtime() {
                return addtime;
            }

            public String getFrommembername() {
                return frommembername;
            }

            public String getHeadpic() {
                return headpic;
            }
        }
    }
}
