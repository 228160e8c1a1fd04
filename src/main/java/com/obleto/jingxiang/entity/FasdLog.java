/*
 * Holds one message record made of a time, an operator, a title and a description, plus three
 * countdown values. Two of those countdown fields are ints, and the rest are text.
 */
package com.obleto.jingxiang.entity;

/**
 * <p/>
 * 供中间服务器使用的 消息记录
 */
public class FasdLog {
    private String f_time;

    public String getF_time() {
        return f_time;
    }

    public void setF_time(String f_time) {
        this.f_time = f_time;
    }

    private String f_oper;
    private String f_desc;
    private String f_title;
    /**
     * An int that defaults to 0, so an unset status reads the same as a status of 0.
     */
    private int f_countdown_status;
    /**
     * Text, and not linked to f_left_time; nothing here derives either one from the other.
     */
    private String f_end_time;
    /**
     * An int that defaults to 0 when never set.
     */
    private int f_left_time;

    public String getF_oper() {
        return f_oper;
    }

    public void setF_oper(String f_oper) {
        this.f_oper = f_oper;
    }

    public String getF_desc() {
        return f_desc;
    }

    public void setF_desc(String f_desc) {
        this.f_desc = f_desc;
    }

    public String getF_title() {
        return f_title;
    }

    public void setF_title(String f_title) {
        this.f_title = f_title;
    }

    public int getF_countdown_status() {
        return f_countdown_status;
    }

    public void setF_countdown_status(int f_countdown_status) {
        this.f_countdown_status = f_countdown_status;
    }

    public String getF_end_time() {
        return f_end_time;
    }

    public void setF_end_time(String f_end_time) {
        this.f_end_time = f_end_time;
    }

    public int getF_left_time() {
        return f_left_time;
    }

    public void setF_left_time(int f_left_time) {
        this.f_left_time = f_left_time;
    }
}
