/*
 * Holds one menu tab: menuid and menuname are only read after parsing, while check is the only
 * field with a setter, so it is the one value callers change afterwards.
 */
package com.obleto.jingxiang.entity;

/**
 * 商城首页分类标签（menu_list）
 */
public class TabModel {

    private String menuid;
    private String menuname;
    private int check;

    public String getMenuid() {
        return menuid;
    }

    public String getMenuname() {
        return menuname;
    }

    public int getCheck() {
        return check;
    }

    public void setCheck(int check) {
        this.check = check;
    }
}
