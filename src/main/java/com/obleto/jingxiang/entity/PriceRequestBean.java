package com.obleto.jingxiang.entity;

public class PriceRequestBean {
    public static class SpecBean {
        public static class SpecValueBean {
        }
    }
}
