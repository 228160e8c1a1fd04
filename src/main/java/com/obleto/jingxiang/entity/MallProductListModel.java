package com.obleto.jingxiang.entity;

/**
 * 商城商品列表项：字段与 ProductListModel 相同
 */
public class MallProductListModel extends ProductListModel {
}
