/*
 * Wraps a paged member list: data.list holds one entry per member with customerid, nickname,
 * headerpic, addtime, amount and num, all strings. Access goes through getData().getList(), and
 * either step can be null when the response lacks the key, so callers check both before iterating.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

/**
 * 团队成员列表
 */
public class TeamCenterModel {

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

            private String customerid;
            private String nickname;
            private String headerpic;
            private String addtime;
            /**
             * amount and num stay as sent; compare or add them only after parsing.
             */
            private String amount;
            private String num;

            public String getCustomerid() {
                return customerid;
            }

            public String getNickname() {
                return nickname;
            }

            public String getHeaderpic() {
                return headerpic;
            }

            public String getAddtime() {
                return addtime;
            }

            public String getAmount() {
                return amount;
            }

            public String getNum() {
                return num;
            }
        }
    }
}
