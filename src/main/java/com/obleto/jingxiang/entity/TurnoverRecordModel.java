/*
 * One day group of a flow record: datetime labels the group, revenueAmount and expenseAmount hold
 * its amounts as strings, and data lists that day's entries with flowname, flowtime, amount and
 * direction. The group amounts are stored as sent, not computed from data, so nothing here keeps
 * them equal to the sum of the entries.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

/**
 * 流水记录（按日期分组）
 */
public class TurnoverRecordModel {

    private String datetime;
    private String revenueAmount;
    private String expenseAmount;
    private List<DataBean> data;

    public String getDatetime() {
        return datetime;
    }

    public String getRevenueAmount() {
        return revenueAmount;
    }

    public String getExpenseAmount() {
        return expenseAmount;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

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
