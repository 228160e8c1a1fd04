/*
 * Wraps a paged list of recharge rows reached by getData().getList(); each row holds role,
 * pay_time and amount strings. Both getData and getList return null when the response omits that
 * key, so each step is checked before use.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

/**
 * 会员充值记录
 */
public class VipRecordModel {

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

            private String role;
            private String pay_time;
            private String amount;

            public String getRole() {
                return role;
            }

            public String getPay_time() {
                return pay_time;
            }

            public String getAmount() {
                return amount;
            }
        }
    }
}
