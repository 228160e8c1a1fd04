/*
 * A state string beside a list of DataBean track entries, each with context text and a time
 * string. The list keeps the order it is given in, with no sorting here.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

/**
 * 物流轨迹（order.express.getExpressList / getExpress 的 data）
 */
public class LogisticsDetailModel {

    private String state;
    private List<DataBean> data;

    public String getState() {
        return state;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String context;
        private String time;

        public String getContext() {
            return context;
        }

        public String getTime() {
            return time;
        }
    }
}
