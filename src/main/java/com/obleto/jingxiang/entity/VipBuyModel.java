package com.obleto.jingxiang.entity;

public class VipBuyModel {
    public static class DataBean {
        public static class ListBean {
        }
    }
}
