package com.obleto.jingxiang.entity;

public class GoldChongzModel {
    public static class DataBean {
    }
}
