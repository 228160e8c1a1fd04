/*
 * One banner with thumb, bname, url and urltype strings. url and urltype are read as a pair, and
 * neither is checked here.
 */
package com.obleto.jingxiang.entity;

/**
 * 商城店铺首页轮播图（data.business.banner）
 */
public class MallHomeBannerModel {

    private String thumb;
    private String bname;
    private String url;
    private String urltype;

    public String getThumb() {
        return thumb;
    }

    public String getBname() {
        return bname;
    }

    public String getUrl() {
        return url;
    }

    public String getUrltype() {
        return urltype;
    }
}
