/*
 * Holds one address entry entirely as Strings and implements Serializable, so it can be written
 * out whole. No serialVersionUID is declared, so changing the fields changes the computed one, and
 * stored copies stop reading back.
 */
package com.obleto.jingxiang.entity;

import java.io.Serializable;

/**
 * 收货地址（user.logistics.logisticsList 的 data.data）
 */
public class ReceiveAddressModel implements Serializable {

    private String address_id;
    private String realname;
    private String mobile;
    private String city;
    private String address;
    private String city_id;
    private String isdefault;

    public String getAddress_id() {
        return address_id;
    }

    public String getRealname() {
        return realname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getIsdefault() {
        return isdefault;
    }
}
