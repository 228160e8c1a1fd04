/*
 * Holds the content to share: title, summary, target url and image url, each with a getter and
 * setter, plus a boolean m_File. Implementing Serializable lets a whole instance be written as one
 * object, since its fields are Strings and a boolean.
 */
package com.obleto.jingxiang.entity;

import java.io.Serializable;

/**
 * 分享内容
 */
public class ShareData implements Serializable {

    private String title;
    private String summary;
    private String targeturl;
    private String imageurl;
    /**
     * No setter exists in this class, so it stays false unless set by reflection or
     * deserialization.
     */
    private boolean m_File;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTargeturl() {
        return targeturl;
    }

    public void setTargeturl(String targeturl) {
        this.targeturl = targeturl;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public boolean isM_File() {
        return m_File;
    }
}
