package com.obleto.jingxiang.entity;

public class NearbyBusinessModel {
    public static class Soncate {
    }
}
