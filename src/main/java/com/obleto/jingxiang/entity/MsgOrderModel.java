/*
 * Immutable holder set once through a six-argument constructor taking type, title, productname,
 * orderno, imgurl and time in that order. All six are strings, so swapped arguments compile
 * without any warning.
 */
package com.obleto.jingxiang.entity;

/**
 * 订单消息（由融云图文消息生成）
 */
public class MsgOrderModel {

    private String type;
    private String title;
    private String productname;
    private String orderno;
    private String imgurl;
    private String time;

    public MsgOrderModel(String type, String title, String productname, String orderno, String imgurl, String time) {
        this.type = type;
        this.title = title;
        this.productname = productname;
        this.orderno = orderno;
        this.imgurl = imgurl;
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getProductname() {
        return productname;
    }

    public String getOrderno() {
        return orderno;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getTime() {
        return time;
    }
}
