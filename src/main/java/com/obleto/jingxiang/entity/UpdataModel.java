/*
 * Result of a version check: update, url, new_version and content are all strings kept as sent;
 * update is text rather than a boolean, so callers compare its value themselves.
 */
package com.obleto.jingxiang.entity;

/**
 * 版本更新（sys.index.versionupdate 的 data）
 */
public class UpdataModel {

    private String update;
    private String url;
    private String new_version;
    private String content;

    public String getUpdate() {
        return update;
    }

    public String getUrl() {
        return url;
    }

    public String getNew_version() {
        return new_version;
    }

    public String getContent() {
        return content;
    }
}
