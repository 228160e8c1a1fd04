/*
 * DataBean pairs a summary amount with a list of ListBean records, each of which has a flowname, a
 * flowtime and its own amount string.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

/**
 * 渠道收益记录
 */
public class ChannelModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String amount;
        private List<ListBean> list;

        public String getAmount() {
            return amount;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String flowname;
            private String flowtime;
            /**
             * This per-record amount is separate from DataBean.amount, and nothing here sums the
             * list or ties it to that total.
             */
            private String amount;

            public String getFlowname() {
                return flowname;
            }

            public String getFlowtime() {
                return flowtime;
            }

            public String getAmount() {
                return amount;
            }
        }
    }
}
