/*
 * One address input suggestion held as seven String fields read through getters only; nothing in
 * the class sets or validates them, so any of them may be null or empty and callers check before
 * showing or splitting them.
 */
package com.obleto.jingxiang.entity;

/**
 * 地址输入提示
 */
public class RouteInputModel {

    private String name;
    private String district;
    private String address;
    private String pname;
    private String cityname;
    private String adname;
    private String adcode;

    public String getName() {
        return name;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }

    public String getPname() {
        return pname;
    }

    public String getCityname() {
        return cityname;
    }

    public String getAdname() {
        return adname;
    }

    public String getAdcode() {
        return adcode;
    }
}
