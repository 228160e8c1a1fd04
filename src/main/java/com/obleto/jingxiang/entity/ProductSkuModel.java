/*
 * Holds one sku entry as Strings. spec_value_ids is kept as one raw string, so any splitting into
 * separate ids happens in callers, and productstorage must be parsed before it is used as a
 * number.
 */
package com.obleto.jingxiang.entity;

/**
 * 商品规格（商品详情的 sku）
 */
public class ProductSkuModel {

    private String id;
    private String productid;
    private String spec_value_ids;
    private String productstorage;
    private String thumb;

    public String getId() {
        return id;
    }

    public String getProductid() {
        return productid;
    }

    public String getSpec_value_ids() {
        return spec_value_ids;
    }

    public String getProductstorage() {
        return productstorage;
    }

    public String getThumb() {
        return thumb;
    }
}
