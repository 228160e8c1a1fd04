package com.obleto.jingxiang.entity;

public class StoreDetailModel {
    public static class EvaluateBean {
    }
    public static class ProductListBean {
        public static class ListBean {
        }
    }
}
