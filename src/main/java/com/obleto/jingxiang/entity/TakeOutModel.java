/*
 * Read-only product line of an order: name and thumbnail as strings, quantity as an int and price
 * as a double, all filled by reflective parsing because nothing here assigns them.
 */
package com.obleto.jingxiang.entity;

/**
 * 外卖订单商品
 */
public class TakeOutModel {

    private String productname;
    private String thumb;
    private int productnum;
    private double prouctprice;

    public String getProductname() {
        return productname;
    }

    public String getThumb() {
        return thumb;
    }

    public int getProductnum() {
        return productnum;
    }

    public double getProuctprice() {
        return prouctprice;
    }
}
