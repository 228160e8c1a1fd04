/*
 * Holds a DataBean whose list has ListBean entries, each with an img list of strings plus title,
 * status, raised_amount and amount.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

/**
 * 众筹列表
 */
public class CrowdModel {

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
             * May be null or empty, so a caller taking a first image should check size before
             * calling get(0), or it will get an IndexOutOfBoundsException.
             */
            private List<String> img;
            private String title;
            private String status;
            /**
             * raised_amount and amount are strings, so a progress ratio needs both parsed first;
             * for example, 250 raised of 1000 gives 0.25.
             */
            private String raised_amount;
            private String amount;

            public List<String> getImg() {
                return img;
            }

            public String getTitle() {
                return title;
            }

            public String getStatus() {
                return status;
            }

            public String getRaised_amount() {
                return raised_amount;
            }

            public String getAmount() {
                return amount;
            }
        }
    }
}
