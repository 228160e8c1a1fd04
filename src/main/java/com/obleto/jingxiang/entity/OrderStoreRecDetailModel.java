package com.obleto.jingxiang.entity;

public class OrderStoreRecDetailModel {
    public static class DataBean {
        public static class OrderactBeanX {
        }
        public static class OrderitemBean {
            public static class CodeBean {
            }
        }
    }
}
