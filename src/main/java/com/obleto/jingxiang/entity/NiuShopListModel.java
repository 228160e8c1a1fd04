/*
 * One store row with businessname, thumb, mobile and address strings, read-only through getters.
 * Nothing here formats or validates mobile.
 */
package com.obleto.jingxiang.entity;

/**
 * 牛人下的牛店（user.community.communitystolist 的 data.list）
 */
public class NiuShopListModel {

    private String businessname;
    private String thumb;
    private String mobile;
    private String address;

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
