/*
 * Wraps an account flow page: data holds a sum string and a list of entries with flowname,
 * flowtime, amount and direction. sum is stored as sent rather than built from the list, so it
 * matches the entries only if the response makes it so; the entries have the same shape as
 * TurnoverRecordModel.DataBean but are a separate type.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

/**
 * 账户流水（余额及明细）
 */
public class WbDetailModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String sum;
        private List<ListBean> list;

        public String getSum() {
            return sum;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String flowname;
            private String flowtime;
            private String amount;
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
