package com.obleto.jingxiang.entity;

public class ChannelModel {
    public static class DataBean {
        public static class ListBean {
        }
    }
}
