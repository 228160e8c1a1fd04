/*
 * One staff list row with a record id and a separate customerid, plus name, avatar, mobile and add
 * time, all read-only Strings that may be null.
 */
package com.obleto.jingxiang.entity;

/**
 * 员工列表项（Stobusiness.StoBusinessStaff.stafflist 的 data.list）
 */
public class StaffManagerModel {

    private String id;
    private String customerid;
    private String staffname;
    private String headerpic;
    private String mobile;
    private String addtime;

    public String getId() {
        return id;
    }

    public String getCustomerid() {
        return customerid;
    }

    public String getStaffname() {
        return staffname;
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
