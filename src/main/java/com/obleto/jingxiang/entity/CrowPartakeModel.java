/*
 * Holds a DataBean whose list has one ListBean per entry, each carrying status, title, addtime and
 * textamount as strings.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

/**
 * 参与的众筹
 */
public class CrowPartakeModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            /**
             * status is a raw string with no set of values defined here, so any mapping to labels
             * is done by the caller.
             */
            private String status;
            private String title;
            private String addtime;
            private String textamount;

            public String getStatus() {
                return status;
            }

            public String getTitle() {
                return title;
            }

            public String getAddtime() {
                return addtime;
            }

            public String getTextamount() {
                return textamount;
            }
        }
    }
}
