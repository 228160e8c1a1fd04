package com.obleto.jingxiang.entity;

public class WbDetailModel {
    public static class DataBean {
        public static class ListBean {
        }
    }
}
