package com.obleto.jingxiang.entity;

public class TeamCenterModel {
    public static class DataBean {
        public static class ListBean {
        }
    }
}
