/*
 * Holds a parsed response whose contract entries sit two levels down, under data and then list,
 * each entry being four Strings. Nothing in code sets these private fields, so only reflective
 * filling gives them values, and an absent key reads back as null.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

/**
 * 我的合同（user.index.contractlist）
 */
public class PactModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Null rather than empty when the key is missing, so check it before iterating.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String contract_name;
            private String addtime;
            private String url;
            private String pdfurl;

            public String getContract_name() {
                return contract_name;
            }

            public String getAddtime() {
                return addtime;
            }

            public String getUrl() {
                return url;
            }

            public String getPdfurl() {
                return pdfurl;
            }
        }
    }
}
