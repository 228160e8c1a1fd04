/*
 * Holds one page of flow records: a datetime, revenue and expense totals, and a list of Content
 * entries. Each entry carries user fields, amounts and flow attributes. All values are text, and
 * the top-level totals are plain fields that are never computed from the list. Content is a
 * non-static inner class, so every entry is bound to an enclosing BullManRecordModel.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

public class BullManRecordModel {
    /**
     * This is separate from each Content's own datetime; setting one leaves the others unchanged.
     */
    private String datetime;

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    /**
     * The totals are stored as given; nothing here sums the entries' cashamount or bullamount.
     */
    private String revenueAmount;
    private String expenseAmount;
    private List<Content> data;

    public String getRevenueAmount() {
        return revenueAmount;
    }

    public void setRevenueAmount(String revenueAmount) {
        this.revenueAmount = revenueAmount;
    }

    public String getExpenseAmount() {
        return expenseAmount;
    }

    public void setExpenseAmount(String expenseAmount) {
        this.expenseAmount = expenseAmount;
    }

    public List<Content> getData() {
        return data;
    }

    /**
     * The list reference is stored directly, so later changes to the caller's list appear through
     * getData.
     */
    public void setData(List<Content> data) {
        this.data = data;
    }

    /**
     * Because the class is non-static, code outside it creates entries with outer.new Content(),
     * and each entry keeps a reference to its outer record.
     */
    public class Content {
        /**
         * All thirteen fields are declared together as Strings and default to null.
         */
        private String id, nickname, mobile, headerpic, fromuserid, profitcommunity,
                cashamount, bullamount, datetime, orderno, flowtime,
                direction, flowtype;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getFlowtype() {
            return flowtype;
        }

        public void setFlowtype(String flowtype) {
            this.flowtype = flowtype;
        }

        /**
         * direction and flowtype are text, and this class gives their values no meaning, so
         * callers compare the strings themselves.
         */
        public String getDirection() {
            return direction;
        }

        public void setDirection(String direction) {
            this.direction = direction;
        }

        public String getFlowtime() {
            return flowtime;
        }

        public void setFlowtime(String flowtime) {
            this.flowtime = flowtime;
        }

        public String getOrderno() {
            return orderno;
        }

        public void setOrderno(String orderno) {
            this.orderno = orderno;
        }

        public String getFromuserid() {
            return fromuserid;
        }

        public void setFromuserid(String fromuserid) {
            this.fromuserid = fromuserid;
        }

        public String getDatetime() {
            return datetime;
        }

        public void setDatetime(String datetime) {
            this.datetime = datetime;
        }

        public String getCashamount() {
            return cashamount;
        }

        public void setCashamount(String cashamount) {
            this.cashamount = cashamount;
        }

        public String getBullamount() {
            return bullamount;
        }

        public void setBullamount(String bullamount) {
            this.bullamount = bullamount;
        }

        public String getProfitcommunity() {
            return profitcommunity;
        }

        public void setProfitcommunity(String profitcommunity) {
            this.profitcommunity = profitcommunity;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getHeaderpic() {
            return headerpic;
        }

        public void setHeaderpic(String headerpic) {
            this.headerpic = headerpic;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }
}
