/*
 * Wraps an exchange preview: data holds amount and balanceToPointRatio as strings, so computing a
 * converted value means parsing both first, since nothing here does arithmetic.
 */
package com.obleto.jingxiang.entity;

/**
 * 余额兑换积分（user.amount.balanceToPointView）
 */
public class YeExchangeModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String amount;
        private String balanceToPointRatio;

        public String getAmount() {
            return amount;
        }

        public String getBalanceToPointRatio() {
            return balanceToPointRatio;
        }
    }
}
