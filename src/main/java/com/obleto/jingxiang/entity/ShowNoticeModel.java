/*
 * Holds the text content of one notice popup, read-only and possibly null.
 */
package com.obleto.jingxiang.entity;

/**
 * 公告弹窗项
 */
public class ShowNoticeModel {

    private String content;

    public String getContent() {
        return content;
    }
}
