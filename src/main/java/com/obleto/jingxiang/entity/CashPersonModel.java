package com.obleto.jingxiang.entity;

public class CashPersonModel {
    public static class DataBean {
        public static class TotalbullBean {
        }
    }
}
