package com.obleto.jingxiang.entity;

public class CrowdModel {
    public static class DataBean {
        public static class ListBean {
        }
    }
}
