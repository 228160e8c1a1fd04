/*
 * One recommended store row: id, name, image, mobile and add time as read-only Strings; with no
 * setters or constructor, unfilled fields come back null.
 */
package com.obleto.jingxiang.entity;

/**
 * 推荐门店列表项
 */
public class ShopBullManagerModel {

    private String businessid;
    private String businessname;
    private String thumb;
    private String mobile;
    private String addtime;

    public String getBusinessid() {
        return businessid;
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

    public String getAddtime() {
        return addtime;
    }
}
