package com.obleto.jingxiang.entity;

public class ReturnStoreRecModel {
    public static class DataBean {
        public static class ListBean {
        }
    }
}
