/*
 * Read-only row of an order list: identifiers, store name, status text, one product name and
 * thumbnail, money values and times as strings, counts and a flag as ints, plus an orderact list.
 * Nothing in code assigns the fields, so a mapper fills them by matching field names to response
 * keys, and a missing string or list stays null.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

/**
 * 外卖订单（stobusiness.stouserorder.orderlist 的 data.list）
 */
public class TakeoutOrderModel {

    private String orderno;
    private String businessid;
    private String businessname;
    private String orderstatus_str;
    private String productname;
    private String thumb;
    /**
     * Both totals stay strings as sent, so any arithmetic on totalamountstr or totalamount needs
     * parsing first.
     */
    private String totalamountstr;
    private String totalamount;
    private String addtime;
    private String actualfreight;
    private String return_status;
    private int productcount;
    private int deleteflag;
    /**
     * Each entry carries only an int acttype; the list is null when the response has no orderact
     * key.
     */
    private List<OrderactBean> orderact;

    public String getOrderno() {
        return orderno;
    }

    public String getBusinessid() {
        return businessid;
    }

    public String getBusinessname() {
        return businessname;
    }

    public String getOrderstatus_str() {
        return orderstatus_str;
    }

    public String getProductname() {
        return productname;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTotalamountstr() {
        return totalamountstr;
    }

    public String getTotalamount() {
        return totalamount;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getActualfreight() {
        return actualfreight;
    }

    public String getReturn_status() {
        return return_status;
    }

    public int getProductcount() {
        return productcount;
    }

    public int getDeleteflag() {
        return deleteflag;
    }

    public List<OrderactBean> getOrderact() {
        return orderact;
    }

    public static class OrderactBean {

        private int acttype;

        public int getActtype() {
            return acttype;
        }
    }
}
