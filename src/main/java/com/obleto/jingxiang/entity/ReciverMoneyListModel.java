/*
 * Holds one payment record as ten Strings and implements Serializable. Since no serialVersionUID
 * is declared, adding or removing a field alters the computed one, and older serialized records
 * fail to load.
 */
package com.obleto.jingxiang.entity;

import java.io.Serializable;

/**
 * 门店收款记录（flowData.list）
 */
public class ReciverMoneyListModel implements Serializable {

    private String id;
    private String business_code;
    private String pay_code;
    private String businessname;
    private String customername;
    private String managercustomername;
    /**
     * payamount and paytype are raw Strings. The amount must be parsed before any summing, and a
     * missing one reads as null, not 0.
     */
    private String payamount;
    private String paytime;
    private String paytype;
    private String remark;

    public String getId() {
        return id;
    }

    public String getBusiness_code() {
        return business_code;
    }

    public String getPay_code() {
        return pay_code;
    }

    public String getBusinessname() {
        return businessname;
    }

    public String getCustomername() {
        return customername;
    }

    public String getManagercustomername() {
        return managercustomername;
    }

    public String getPayamount() {
        return payamount;
    }

    public String getPaytime() {
        return paytime;
    }

    public String getPaytype() {
        return paytype;
    }

    public String getRemark() {
        return remark;
    }
}
