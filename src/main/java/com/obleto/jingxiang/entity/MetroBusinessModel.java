package com.obleto.jingxiang.entity;

public class MetroBusinessModel {
    public static class MetroList {
    }
}
