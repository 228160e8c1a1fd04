package com.obleto.jingxiang.entity;

public class MallOutsideCategoryModel {
    public static class SonCate {
    }
}
