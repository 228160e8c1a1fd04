/*
 * Same data-to-list shape as CrowPartakeModel, but each ListBean carries status, title,
 * support_num, raised_amount, raised_micro, addtime and reason. All seven are strings, so counts
 * and amounts need parsing before any arithmetic.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

/**
 * 发起的众筹
 */
public class CrowReleaseModel {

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

            private String status;
            private String title;
            private String support_num;
            private String raised_amount;
            private String raised_micro;
            private String addtime;
            /**
             * reason is read as it is given, and no code here ties it to any particular status
             * value.
             */
            private String reason;

            public String getStatus() {
                return status;
            }

            public String getTitle() {
                return title;
            }

            public String getSupport_num() {
                return support_num;
            }

            public String getRaised_amount() {
                return raised_amount;
            }

            public String getRaised_micro() {
                return raised_micro;
            }

            public String getAddtime() {
                return addtime;
            }

            public String getReason() {
                return reason;
            }
        }
    }
}
