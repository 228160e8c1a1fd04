/*
 * One store list row: id, name bname, a url with a urltype string, image, address and a distance
 * string. Distance and urltype are plain Strings with no format defined here, so callers decide
 * how to parse or branch on them.
 */
package com.obleto.jingxiang.entity;

/**
 * 门店列表项（stobusiness.index.index 的 data.businessList.list）
 */
public class StoreListModel {

    private String businessid;
    private String bname;
    private String url;
    private String urltype;
    private String thumb;
    private String address;
    private String distance;

    public String getBusinessid() {
        return businessid;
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

    public String getThumb() {
        return thumb;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }
}
