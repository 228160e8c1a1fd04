/*
 * One row of a member's earnings flow: flowtime, brosale, brobrok and statusStr, all strings read
 * straight from the response and never changed after parsing.
 */
package com.obleto.jingxiang.entity;

/**
 * 团队成员收益明细（user.distribute.teamdetailflow 的 data.list）
 */
public class TeamMemberAmountModel {

    private String flowtime;
    private String brosale;
    private String brobrok;
    private String statusStr;

    public String getFlowtime() {
        return flowtime;
    }

    public String getBrosale() {
        return brosale;
    }

    public String getBrobrok() {
        return brobrok;
    }

    public String getStatusStr() {
        return statusStr;
    }
}
