/*
 * Holds one local shop entry: an id, a name, a customer id, a thumbnail, an area, a flow share, a
 * fan count and a mobile number. All values are text that stays null until set, and each accessor
 * reads or writes its own field.
 */
package com.obleto.jingxiang.entity;

public class LocalShopModel {
    private String id;
    private String businessname;
    private String customerid;
    private String thumb;
    private String areaname;
    private String stoFlowShare;
    /**
     * The count is held as text, so it needs parsing before arithmetic or numeric sorting, and
     * parsing fails on null or empty text.
     */
    private String fansCount;
    private String mobile;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBusinessname() {
        return businessname;
    }

    public void setBusinessname(String businessname) {
        this.businessname = businessname;
    }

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

    public String getAreaname() {
        return areaname;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    public String getStoFlowShare() {
        return stoFlowShare;
    }

    public void setStoFlowShare(String stoFlowShare) {
        this.stoFlowShare = stoFlowShare;
    }

    public String getFansCount() {
        return fansCount;
    }

    public void setFansCount(String fansCount) {
        this.fansCount = fansCount;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
