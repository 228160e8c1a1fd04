/*
 * DataBean holds a coinamount balance and a list of flow records, each with flowname, flowtime,
 * amount and direction strings.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

/**
 * 我的钱包（user.amount.coinamountcenter）
 */
public class MineWalletModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String coinamount;
        private List<ListBean> list;

        public String getCoinamount() {
            return coinamount;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String flowname;
            private String flowtime;
            private String amount;
            /**
             * direction is a separate string beside amount, and any sign or label drawn from it is
             * worked out by the caller.
             */
            private String direction;

            public String getFlowname() {
                return flowname;
            }

            public String getFlowtime() {
                return flowtime;
            }

            public String getAmount() {
                return amount;
            }

            public String getDirection() {
                return direction;
            }
        }
    }
}
