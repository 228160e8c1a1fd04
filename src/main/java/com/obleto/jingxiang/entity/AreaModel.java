/*
 * One country or region dialling code entry, given as read-only code, name and scode strings
 * without validation.
 */
package com.obleto.jingxiang.entity;

/**
 * 国家/地区区号（user.public.getcountrycode）
 */
public class AreaModel {

    private String code;
    private String name;
    private String scode;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getScode() {
        return scode;
    }
}
