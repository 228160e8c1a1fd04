/*
 * data is a list of DataBean entries, each holding an id and a title string; nothing here checks
 * that the ids are unique.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

/**
 * 运费模板（stobusiness.stomanager.transportlist）
 */
public class MubanModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
