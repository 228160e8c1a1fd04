package com.obleto.jingxiang.entity;

public class StoreCategoryModel {
    public static class Soncate {
    }
}
