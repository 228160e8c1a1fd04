package com.obleto.jingxiang.entity;

public class ChannelAreaModel {
    public static class DataBean {
    }
}
