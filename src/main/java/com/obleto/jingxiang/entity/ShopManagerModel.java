/*
 * One store list row with id, name, image, mobile and address as read-only Strings; an unset field
 * returns null, not an empty string, so display code must check.
 */
package com.obleto.jingxiang.entity;

/**
 * 门店列表项（stobusiness.physicalShop.storeList 的 data.list）
 */
public class ShopManagerModel {

    private String id;
    private String businessname;
    private String thumb;
    private String mobile;
    private String address;

    public String getId() {
        return id;
    }

    public String getBusinessname() {
        return businessname;
    }

    public String getThumb() {
        return thumb;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }
}
