/*
 * Holds a refund detail as six ints and a list of FasdLog entries. The ints default to 0 when a
 * key is missing, so an absent f_cancel_button, f_edit_button or f_return_button reads the same as
 * an explicit 0.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

/**
 * 退款售后详情（Order.getReturnLog 的 data）
 */
public class RefundDetailModel {

    private int id;
    private int f_cancel_button;
    private int f_edit_button;
    private int f_return_button;
    private int f_order_status;
    private int f_return_type;
    private List<FasdLog> f_log;

    public int getId() {
        return id;
    }

    public int getF_cancel_button() {
        return f_cancel_button;
    }

    public int getF_edit_button() {
        return f_edit_button;
    }

    public int getF_return_button() {
        return f_return_button;
    }

    public int getF_order_status() {
        return f_order_status;
    }

    public int getF_return_type() {
        return f_return_type;
    }

    public List<FasdLog> getF_log() {
        return f_log;
    }
}
