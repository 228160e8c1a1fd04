package com.obleto.jingxiang.entity;

public class BusinessAreaMetroModel {
    public static class District {
    }
    public static class Metro {
        public static class MetroList {
        }
    }
}
