package com.obleto.jingxiang.entity;

public class MineWalletModel {
    public static class DataBean {
        public static class ListBean {
        }
    }
}
