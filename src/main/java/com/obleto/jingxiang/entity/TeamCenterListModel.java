/*
 * Wraps a team summary response: data holds total, day and month amounts as strings and a menu
 * list whose entries each have an id, a name and a num string. The object is read-only and filled
 * by field name, and getData returns null when the response has no data object.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

/**
 * 我的团队（user.transfer.myteam）
 */
public class TeamCenterListModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String totalamount;
        private String dayamount;
        private String monthamount;
        /**
         * num is a string, so it can be shown as is, but any sum over the menu entries needs
         * parsing first.
         */
        private List<MenuBean> menu;

        public String getTotalamount() {
            return totalamount;
        }

        public String getDayamount() {
            return dayamount;
        }

        public String getMonthamount() {
            return monthamount;
        }

        public List<MenuBean> getMenu() {
            return menu;
        }

        public static class MenuBean {

            private String id;
            private String name;
            private String num;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getNum() {
                return num;
            }
        }
    }
}
