/*
 * Holds one page of commission entries: a datetime and a list of Content rows, each with a
 * nickname, an amount, a time, a customer id and two status fields. All values are text. Content
 * is a non-static inner class, so every row is bound to an enclosing CommissionModel.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

public class CommissionModel {

    private String datetime;

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    /**
     * The list reference is stored and returned directly, so changes a caller makes to it appear
     * in this model.
     */
    private List<Content> data;

    public List<Content> getData() {
        return data;
    }

    public void setData(List<Content> data) {
        this.data = data;
    }

    /**
     * Because the class is non-static, code outside it creates rows with outer.new Content().
     */
    public class Content {
        private String nickname;
        private String brobrok;
        private String flowtime;
        /**
         * This is independent of statusStr; setting one does not update the other.
         */
        private String liststatus;
        private String customerid;
        private String statusStr;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getBrobrok() {
            return brobrok;
        }

        public void setBrobrok(String brobrok) {
            this.brobrok = brobrok;
        }

        public String getFlowtime() {
            return flowtime;
        }

        public void setFlowtime(String flowtime) {
            this.flowtime = flowtime;
        }

        public String getListstatus() {
            return liststatus;
        }

        public void setListstatus(String liststatus) {
            this.liststatus = liststatus;
        }

        public String getCustomerid() {
            return customerid;
        }

        public void setCustomerid(String customerid) {
            this.customerid = customerid;
        }

        public String getStatusStr() {
            return statusStr;
        }

        public void setStatusStr(String statusStr) {
            this.statusStr = statusStr;
        }
    }
}
