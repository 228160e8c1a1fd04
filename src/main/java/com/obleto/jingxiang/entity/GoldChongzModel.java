/*
 * data is a list of DataBean entries, each holding recharge_amount, recharge, recharge_give and a
 * select string.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

/**
 * 充值档位
 */
public class GoldChongzModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String recharge_amount;
        private String recharge;
        private String recharge_give;
        private String select;

        public String getRecharge_amount() {
            return recharge_amount;
        }

        public String getRecharge() {
            return recharge;
        }

        public String getRecharge_give() {
            return recharge_give;
        }

        public String getSelect() {
            return select;
        }

        /**
         * select is the only writable field, so one entry can be marked and the others cleared on
         * the same objects, and every holder of them sees the change.
         */
        public void setSelect(String select) {
            this.select = select;
        }
    }
}
