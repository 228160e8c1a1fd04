package com.obleto.jingxiang.entity;

public class MubanModel {
    public static class DataBean {
    }
}
