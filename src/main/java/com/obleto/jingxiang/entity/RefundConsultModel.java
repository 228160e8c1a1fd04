package com.obleto.jingxiang.entity;

public class RefundConsultModel {
    public static class Consult {
    }
}
