/*
 * One detail row holding title, pay_time, amount and unit, all as strings; amount and unit are
 * stored separately.
 */
package com.obleto.jingxiang.entity;

/**
 * 股权明细
 */
public class GuquanDetailModel {

    private String title;
    private String pay_time;
    private String amount;
    private String unit;

    public String getTitle() {
        return title;
    }

    public String getPay_time() {
        return pay_time;
    }

    public String getAmount() {
        return amount;
    }

    public String getUnit() {
        return unit;
    }
}
