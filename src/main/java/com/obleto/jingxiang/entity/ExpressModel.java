/*
 * One express company: an int id and f_companyname, both read-only through getters.
 */
package com.obleto.jingxiang.entity;

/**
 * 快递公司（Area.getExpressList 的 data.list）
 */
public class ExpressModel {

    private int id;
    private String f_companyname;

    public int getId() {
        return id;
    }

    public String getF_companyname() {
        return f_companyname;
    }
}
