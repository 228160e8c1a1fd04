package com.obleto.jingxiang.entity;

public class RuzhuRecordModel {
    public static class DataBean {
        public static class ListBean {
        }
    }
}
