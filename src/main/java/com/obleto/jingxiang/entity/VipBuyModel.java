/*
 * Wraps purchase options: data holds a tel string and a list of options, each with role, price,
 * up_msg and down_msg strings. Prices stay as text, so a caller that charges or compares them
 * parses first, and a missing list leaves getList returning null rather than an empty list.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

/**
 * 会员购买（user.distribute.getroleconfig）
 */
public class VipBuyModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String tel;
        private List<ListBean> list;

        public String getTel() {
            return tel;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String role;
            private String price;
            private String up_msg;
            private String down_msg;

            public String getRole() {
                return role;
            }

            public String getPrice() {
                return price;
            }

            public String getUp_msg() {
                return up_msg;
            }

            public String getDown_msg() {
                return down_msg;
            }
        }
    }
}
