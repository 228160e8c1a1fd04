/*
 * One store-home entry with name, thumb, url and urltype strings. It matches MainMallSaleWayModel
 * field for field but does not share a type with it.
 */
package com.obleto.jingxiang.entity;

/**
 * 门店首页分类入口（stobusiness.index.index 的 data.category）
 */
public class MainStoreSaleWayModel {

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
