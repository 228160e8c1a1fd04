package com.obleto.jingxiang.entity;

public class AttributeModel {
    public static class DataBean {
    }
}
