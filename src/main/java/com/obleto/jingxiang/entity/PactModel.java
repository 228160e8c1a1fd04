package com.obleto.jingxiang.entity;

public class PactModel {
    public static class DataBean {
        public static class ListBean {
        }
    }
}
