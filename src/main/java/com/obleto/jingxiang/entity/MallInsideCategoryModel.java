/*
 * A named parent category with a sonCate list of children, each with an id, a name and a
 * category_icon. It has the same shape as MallOutsideCategoryModel, but the nested SonCate classes
 * are distinct and cannot be swapped.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

/**
 * 店铺内商品分类（data.category）
 */
public class MallInsideCategoryModel {

    private String name;
    private List<SonCate> sonCate;

    public String getName() {
        return name;
    }

    public List<SonCate> getSonCate() {
        return sonCate;
    }

    public static class SonCate {

        private String id;
        private String name;
        private String category_icon;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCategory_icon() {
            return category_icon;
        }
    }
}
