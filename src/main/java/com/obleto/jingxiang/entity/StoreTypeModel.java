package com.obleto.jingxiang.entity;

public class StoreTypeModel {
    public static class DataBean {
        public static class SoncateBean {
        }
    }
}
