/*
 * Here data is a list directly rather than a wrapper bean. Each DataBean gives agent_area, addtime
 * and agent_role_type as strings, and getData() returns null while the list is unset.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

/**
 * 渠道代理区域
 */
public class ChannelAreaModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String agent_area;
        private String addtime;
        private String agent_role_type;

        public String getAgent_area() {
            return agent_area;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getAgent_role_type() {
            return agent_role_type;
        }
    }
}
