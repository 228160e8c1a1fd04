/*
 * One row of the refund and return list: order number, a skip_type string, merchant name, status
 * text and refund amount, plus one nested OrderitemBean for the product. Every field is private
 * with only a getter and there is no constructor, so the class never assigns them itself and an
 * unfilled field reads as null.
 */
package com.obleto.jingxiang.entity;

/**
 * 退款退货列表项
 */
public class ReturnGoodsListModel {

    private String orderno;
    private String skip_type;
    private String business_name;
    private String statusstr;
    private String returnamount;
    /**
     * A single item object, not a list; it may be null, so callers check it before reading product
     * fields from it.
     */
    private OrderitemBean orderitem;

    public String getOrderno() {
        return orderno;
    }

    public String getSkip_type() {
        return skip_type;
    }

    public String getBusiness_name() {
        return business_name;
    }

    public String getStatusstr() {
        return statusstr;
    }

    public String getReturnamount() {
        return returnamount;
    }

    public OrderitemBean getOrderitem() {
        return orderitem;
    }

    public static class OrderitemBean {

        private String productid;
        private String skuid;
        private String thumb;
        private String productname;
        private String skudetail;
        private String productnum;

        public String getProductid() {
            return productid;
        }

        public String getSkuid() {
            return skuid;
        }

        public String getThumb() {
            return thumb;
        }

        public String getProductname() {
            return productname;
        }

        public String getSkudetail() {
            return skudetail;
        }

        public String getProductnum() {
            return productnum;
        }
    }
}
