package com.obleto.jingxiang.entity;

public class CrowReleaseModel {
    public static class DataBean {
        public static class ListBean {
        }
    }
}
