/*
 * Immutable holder for type, title, content and time, all set once by the constructor, with no
 * setters. Any null passed in stays null.
 */
package com.obleto.jingxiang.entity;

/**
 * 分润消息（由融云文本消息生成）
 */
public class MsgFenrunModel {

    private String type;
    private String title;
    private String content;
    private String time;

    public MsgFenrunModel(String type, String title, String content, String time) {
        this.type = type;
        this.title = title;
        this.content = content;
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
