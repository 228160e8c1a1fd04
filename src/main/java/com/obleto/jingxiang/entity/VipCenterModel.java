/*
 * Wraps a card summary: data holds cardamount, totalRecharge and cardLevel strings and a levelInfo
 * list where each level has a name, threshold and ratio. Threshold and ratio are strings, so
 * matching totalRecharge against a threshold needs both parsed as numbers; nothing here picks the
 * current level, and cardLevel is kept as sent.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

/**
 * 会员中心（user.amount.membercardinfo）
 */
public class VipCenterModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String cardamount;
        private String totalRecharge;
        private String cardLevel;
        private List<LevelInfoBean> levelInfo;

        public String getCardamount() {
            return cardamount;
        }

        public String getTotalRecharge() {
            return totalRecharge;
        }

        public String getCardLevel() {
            return cardLevel;
        }

        public List<LevelInfoBean> getLevelInfo() {
            return levelInfo;
        }

        public static class LevelInfoBean {

            private String name;
            private String threshold;
            private String ratio;

            public String getName() {
                return name;
            }

            public String getThreshold() {
                return threshold;
            }

            public String getRatio() {
                return ratio;
            }
        }
    }
}
