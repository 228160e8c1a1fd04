/*
 * Wraps the entry application record list: data holds a list of ListBean rows, each with the
 * applicant's real name, mobile, add time, status text and introduction. A row is reached through
 * getData().getList(), and a null at either level means there are no rows to show.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

/**
 * 入驻申请记录（user.index.applyenterlist）
 */
public class RuzhuRecordModel {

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

            private String truename;
            private String mobile;
            private String addtime;
            private String statusstr;
            private String enterintro;

            public String getTruename() {
                return truename;
            }

            public String getMobile() {
                return mobile;
            }

            public String getAddtime() {
                return addtime;
            }

            public String getStatusstr() {
                return statusstr;
            }

            public String getEnterintro() {
                return enterintro;
            }
        }
    }
}
