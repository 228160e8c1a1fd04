/*
 * One entry with name, thumb, url and urltype strings. It has the same four fields as
 * MainStoreSaleWayModel but is a separate type.
 */
package com.obleto.jingxiang.entity;

/**
 * 商城首页分类入口（saleWay / brand 数组的一项）
 */
public class MainMallSaleWayModel {

    private String name;
    private String thumb;
    private String url;
    private String urltype;

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }

    public String getUrl() {
        return url;
    }

    public String getUrltype() {
        return urltype;
    }
}
