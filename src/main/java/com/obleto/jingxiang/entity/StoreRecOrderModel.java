package com.obleto.jingxiang.entity;

public class StoreRecOrderModel {
    public static class DataBean {
        public static class ListBean {
            public static class OrderactBean {
            }
            public static class OrderitemBean {
            }
        }
    }
}
