package com.obleto.jingxiang.entity;

public class MainMallModuleModel {
    public static class Banner {
    }
}
