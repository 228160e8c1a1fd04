/*
 * Holds a qianggou block with price, stock and three time Strings, plus three ints: qianggou_flag,
 * status and limitbuy. The ints default to 0 when their keys are missing, so 0 and absent cannot
 * be told apart. The time Strings are not parsed here, so comparing nowtime with starttime or
 * endtime is left to callers.
 */
package com.obleto.jingxiang.entity;

/**
 * 商品抢购活动信息（商品详情的 qianggou）
 */
public class ProductQianggouModel {

    private String prouctprice;
    private String bullamount;
    private String productstorage;
    private String nowtime;
    private String starttime;
    private String endtime;
    private int qianggou_flag;
    private int status;
    private int limitbuy;

    public String getProuctprice() {
        return prouctprice;
    }

    public String getBullamount() {
        return bullamount;
    }

    public String getProductstorage() {
        return productstorage;
    }

    public String getNowtime() {
        return nowtime;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public int getQianggou_flag() {
        return qianggou_flag;
    }

    public int getStatus() {
        return status;
    }

    public int getLimitbuy() {
        return limitbuy;
    }
}
