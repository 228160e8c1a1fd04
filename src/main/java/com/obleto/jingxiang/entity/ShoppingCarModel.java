/*
 * One merchant group in the shopping cart: the merchant name and a list of GoodsData lines, each
 * with cart id, product details, price, a bullamount string, unit, storage and quantity. Quantity
 * is the only field with a setter, so a cart screen can change a line's count in place while every
 * other field stays as loaded.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

/**
 * 购物车中的一个商家（shopingcart.index.goodslist 的 data.list）
 */
public class ShoppingCarModel {

    private String businessname;
    private List<GoodsData> goodsdata;

    public String getBusinessname() {
        return businessname;
    }

    public List<GoodsData> getGoodsdata() {
        return goodsdata;
    }

    public static class GoodsData {

        private String cartid;
        private String productname;
        private String productimage;
        private String skudetail;
        private String prouctprice;
        private String bullamount;
        private String productunit;
        private String productstorage;
        private String productnum;

        public String getCartid() {
            return cartid;
        }

        public String getProductname() {
            return productname;
        }

        public String getProductimage() {
            return productimage;
        }

        public String getSkudetail() {
            return skudetail;
        }

        public String getProuctprice() {
            return prouctprice;
        }

        public String getBullamount() {
            return bullamount;
        }

        public String getProductunit() {
            return productunit;
        }

        public String getProductstorage() {
            return productstorage;
        }

        public String getProductnum() {
            return productnum;
        }

        /**
         * Stores the text unchecked: nothing here parses it or keeps it within productstorage,
         * which is also a String.
         */
        public void setProductnum(String productnum) {
            this.productnum = productnum;
        }
    }
}
