package com.obleto.jingxiang.entity;

public class CrowPartakeModel {
    public static class DataBean {
        public static class ListBean {
        }
    }
}
