package com.obleto.jingxiang.entity;

public class VipRecordModel {
    public static class DataBean {
        public static class ListBean {
        }
    }
}
