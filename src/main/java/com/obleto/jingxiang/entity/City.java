package com.obleto.jingxiang.entity;

public class City {
}
