/*
 * Holds a DataBean with two values kept as strings, cargoodsgount and pricecount, which are read
 * through getData() and the bean's getters.
 */
package com.obleto.jingxiang.entity;

/**
 * 门店购物车统计（shopingcart.stoindex.goodscount）
 */
public class CategoryModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String cargoodsgount;
        private String pricecount;

        public String getCargoodsgount() {
            return cargoodsgount;
        }

        public String getPricecount() {
            return pricecount;
        }
    }
}
