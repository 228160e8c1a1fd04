package com.obleto.jingxiang.entity;

public class StoreManagerListModel {
    public static class DataBean {
        public static class ListBean {
        }
    }
}
