/*
 * A store product category as an id and a name, both read-only Strings that may be null.
 */
package com.obleto.jingxiang.entity;

/**
 * 门店商品分类（stobusiness.physicalShop.ownStoProductCategoryList）
 */
public class ShopkeeperCategoryModel {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
