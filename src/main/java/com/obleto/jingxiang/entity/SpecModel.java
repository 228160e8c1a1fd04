package com.obleto.jingxiang.entity;

public class SpecModel {
    public static class DataBean {
        public static class SpecListBean {
            public static class SpecvalueBean {
            }
        }
    }
}
