package com.obleto.jingxiang.entity;

public class ProductOrderModel {
    public static class OrderAct {
    }
    public static class ProItem {
    }
}
