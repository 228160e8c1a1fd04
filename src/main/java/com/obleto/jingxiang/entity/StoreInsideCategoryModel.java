package com.obleto.jingxiang.entity;

public class StoreInsideCategoryModel {
    public static class DataBean {
        public static class ProductListBean {
            public static class ListBean {
            }
        }
    }
}
