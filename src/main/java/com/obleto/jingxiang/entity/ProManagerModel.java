/*
 * Holds one product row as Strings and implements Serializable. No serialVersionUID is declared,
 * so the JVM derives one from the class shape, and adding or renaming a field makes earlier
 * serialized rows fail to read back.
 */
package com.obleto.jingxiang.entity;

import java.io.Serializable;

/**
 * 门店商品管理列表项
 */
public class ProManagerModel implements Serializable {

    private String id;
    private String thumb;
    private String productname;
    private String categoryname;
    private String prouctprice;
    private String productunit;
    /**
     * This is the only field with a setter, so it is the one value a row can change in place after
     * parsing.
     */
    private String is_recommend;

    public String getId() {
        return id;
    }

    public String getThumb() {
        return thumb;
    }

    public String getProductname() {
        return productname;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public String getProuctprice() {
        return prouctprice;
    }

    public String getProductunit() {
        return productunit;
    }

    public String getIs_recommend() {
        return is_recommend;
    }

    public void setIs_recommend(String is_recommend) {
        this.is_recommend = is_recommend;
    }
}
