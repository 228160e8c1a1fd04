package com.obleto.jingxiang.entity;

public class AboutModel {
    public static class DataBean {
    }
}
