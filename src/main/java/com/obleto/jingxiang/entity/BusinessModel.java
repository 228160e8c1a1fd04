/*
 * One merchant's group on the order confirmation: its name and freight as strings, bullamount as a
 * double, a remark, and that merchant's ProductModel list.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

/**
 * 确认订单中的一个商家（order.index.showorder 的 data.orderlist）
 */
public class BusinessModel {

    private String businessname;
    private String actualfreight;
    private double bullamount;
    private String remark;
    private List<ProductModel> productlist;

    public String getBusinessname() {
        return businessname;
    }

    public String getActualfreight() {
        return actualfreight;
    }

    public double getBullamount() {
        return bullamount;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * remark is the only field with a setter, so a value written back here is what later getRemark
     * calls return.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<ProductModel> getProductlist() {
        return productlist;
    }
}
