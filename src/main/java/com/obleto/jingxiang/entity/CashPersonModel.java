/*
 * Three-level breakdown. DataBean holds a total amount and an explanation text, then a list of
 * TotalbullBean groups, and each group has a title, an amount and a BulllistBean list of titled
 * amounts. All amounts are strings, and nothing here checks that the group amounts add up to
 * totalamount or that each group matches its items.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

/**
 * 个人资产明细（user.amount.userbullanmount）
 */
public class CashPersonModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String totalamount;
        private String explain;
        private List<TotalbullBean> totalbull;

        public String getTotalamount() {
            return totalamount;
        }

        public String getExplain() {
            return explain;
        }

        public List<TotalbullBean> getTotalbull() {
            return totalbull;
        }

        public static class TotalbullBean {

            private String title;
            private String amount;
            private List<BulllistBean> bulllist;

            public String getTitle() {
                return title;
            }

            public String getAmount() {
                return amount;
            }

            public List<BulllistBean> getBulllist() {
                return bulllist;
            }

            /**
             * Repeats the title and amount shape of the enclosing group one level down; it has no
             * list of its own, so the tree ends here.
             */
            public static class BulllistBean {

                private String title;
                private String amount;

                public String getTitle() {
                    return title;
                }

                public String getAmount() {
                    return amount;
                }
            }
        }
    }
}
