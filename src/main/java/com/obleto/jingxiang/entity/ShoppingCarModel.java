package com.obleto.jingxiang.entity;

public class ShoppingCarModel {
    public static class GoodsData {
    }
}
