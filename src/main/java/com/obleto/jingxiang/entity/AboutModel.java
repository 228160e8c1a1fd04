/*
 * Read-only holder for the contact-us response: a list of DataBean entries, each pairing a title
 * with its content text.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

/**
 * 联系我们（user.index.contactus）
 */
public class AboutModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
