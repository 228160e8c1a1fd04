/*
 * Describes one takeout order as the merchant sees it: order number, status as both a code and
 * display text, customer contact and address, amounts, rider details and its product lines as Item
 * entries. Most values are strings as received; orderstatus and ispreparation are ints. Only
 * ispreparation and openPro have setters, so they are the only fields that can change on a parsed
 * order.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

/**
 * 商家外卖订单
 */
public class BTakeoutOrderModel {

    private String orderno;
    private String orderstatus_str;
    private String realname;
    private String mobile;
    private String address;
    private String distance;
    private String productcount;
    private String remark;
    private String totalamountstr;
    private String addtime;
    private String actualfreight;
    private String carrier_driver_name;
    private String carrier_driver_phone;
    private int orderstatus;
    private int ispreparation;
    /**
     * Null when the order carries no item list, so readers must check it before iterating.
     */
    private List<Item> item;
    /**
     * A boolean that is false unless set; its setter lets it be flipped on the client
     * independently of the other fields.
     */
    private boolean openPro;

    public String getOrderno() {
        return orderno;
    }

    public String getOrderstatus_str() {
        return orderstatus_str;
    }

    public String getRealname() {
        return realname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public String getProductcount() {
        return productcount;
    }

    public String getRemark() {
        return remark;
    }

    public String getTotalamountstr() {
        return totalamountstr;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getActualfreight() {
        return actualfreight;
    }

    public String getCarrier_driver_name() {
        return carrier_driver_name;
    }

    public String getCarrier_driver_phone() {
        return carrier_driver_phone;
    }

    public int getOrderstatus() {
        return orderstatus;
    }

    public int getIspreparation() {
        return ispreparation;
    }

    public void setIspreparation(int ispreparation) {
        this.ispreparation = ispreparation;
    }

    public List<Item> getItem() {
        return item;
    }

    public boolean isOpenPro() {
        return openPro;
    }

    public void setOpenPro(boolean openPro) {
        this.openPro = openPro;
    }

    public static class Item {

        private String productname;
        private int productnum;
        /**
         * A numeric price, unlike the string amounts on the order itself, so any formatting is
         * left to the code that displays it.
         */
        private double prouctprice;

        public String getProductname() {
            return productname;
        }

        public int getProductnum() {
            return productnum;
        }

        public double getProuctprice() {
            return prouctprice;
        }
    }
}
