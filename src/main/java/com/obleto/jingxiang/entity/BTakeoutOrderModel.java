package com.obleto.jingxiang.entity;

public class BTakeoutOrderModel {
    public static class Item {
    }
}
