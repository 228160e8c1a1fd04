/*
 * One store category name and its Soncate list of children, each with an id and a name; only the
 * children carry an id here, and soncate may be null.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

/**
 * 门店分类及其子分类（stobusiness.index.stocategory）
 */
public class StoreCategoryModel {

    private String categoryname;
    private List<Soncate> soncate;

    public String getCategoryname() {
        return categoryname;
    }

    public List<Soncate> getSoncate() {
        return soncate;
    }

    public static class Soncate {

        private String categoryid;
        private String categoryname;

        public String getCategoryid() {
            return categoryid;
        }

        public String getCategoryname() {
            return categoryname;
        }
    }
}
