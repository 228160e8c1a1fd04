/*
 * One transaction row: flowid, flowtime, amount and direction as strings; direction is kept as
 * sent, so the meaning of its values lies with whoever reads it.
 */
package com.obleto.jingxiang.entity;

/**
 * 交易记录
 */
public class TransactionRecordModel {

    private String flowid;
    private String flowtime;
    private String amount;
    private String direction;

    public String getFlowid() {
        return flowid;
    }

    public String getFlowtime() {
        return flowtime;
    }

    public String getAmount() {
        return amount;
    }

    public String getDirection() {
        return direction;
    }
}
