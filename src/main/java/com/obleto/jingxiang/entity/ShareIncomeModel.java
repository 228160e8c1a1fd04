/*
 * One referral income record: the referred user's avatar and nickname, a flow name, an amount and
 * an add time, all Strings returned as stored, so amounts need parsing by callers.
 */
package com.obleto.jingxiang.entity;

/**
 * 推荐收益记录（user.amount.flowrecocus 的 data.list）
 */
public class ShareIncomeModel {

    private String headerpic;
    private String nickname;
    private String flowname;
    private String amount;
    private String addtime;

    public String getHeaderpic() {
        return headerpic;
    }

    public String getNickname() {
        return nickname;
    }

    public String getFlowname() {
        return flowname;
    }

    public String getAmount() {
        return amount;
    }

    public String getAddtime() {
        return addtime;
    }
}
