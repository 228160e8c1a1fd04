/*
 * One team member row: customerid, nickname, headerpic, mobile and addtime, all read-only strings
 * filled by field-name mapping; any key the response omits leaves its getter returning null.
 */
package com.obleto.jingxiang.entity;

/**
 * 我的团队成员（user.distribute.teamlist 的 data.list）
 */
public class TeamModel {

    private String customerid;
    private String nickname;
    private String headerpic;
    private String mobile;
    private String addtime;

    public String getCustomerid() {
        return customerid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeaderpic() {
        return headerpic;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddtime() {
        return addtime;
    }
}
