/*
 * A home page notice made of a tag, a title and a URL, all read-only strings.
 */
package com.obleto.jingxiang.entity;

/**
 * 首页公告
 */
public class AnnouncementModel {

    private String tag;
    private String title;
    private String url;

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
