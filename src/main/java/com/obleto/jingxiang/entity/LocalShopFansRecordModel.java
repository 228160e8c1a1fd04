/*
 * Holds one fan row for a local shop: a customer id, a thumbnail, a nickname and three share
 * amounts. All values are text, and each accessor reads or writes its own field.
 */
package com.obleto.jingxiang.entity;

public class LocalShopFansRecordModel {

    private String customerid;
    private String thumb;
    private String nickname;
    /**
     * The three share amounts are separate fields, and shareAmount is not computed from the other
     * two.
     */
    private String shareAmount;
    private String stoShareAmount;
    private String busShareAmount;

    public String getCustomerid() {
        return customerid;
    }

    public void setCustomerid(String customerid) {
        this.customerid = customerid;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getShareAmount() {
        return shareAmount;
    }

    public void setShareAmount(String shareAmount) {
        this.shareAmount = shareAmount;
    }

    public String getStoShareAmount() {
        return stoShareAmount;
    }

    public void setStoShareAmount(String stoShareAmount) {
        this.stoShareAmount = stoShareAmount;
    }

    public String getBusShareAmount() {
        return busShareAmount;
    }

    public void setBusShareAmount(String busShareAmount) {
        this.busShareAmount = busShareAmount;
    }
}
