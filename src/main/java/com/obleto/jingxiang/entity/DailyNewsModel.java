package com.obleto.jingxiang.entity;

public class DailyNewsModel {
    public static class DataBean {
        public static class ListBean {
        }
    }
}
