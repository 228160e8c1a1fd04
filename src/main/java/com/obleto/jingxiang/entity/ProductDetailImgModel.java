/*
 * Wraps one picture string, productpic, for each entry of a detail's bannerimg list.
 */
package com.obleto.jingxiang.entity;

/**
 * 商品详情图片
 */
public class ProductDetailImgModel {

    private String productpic;

    public String getProductpic() {
        return productpic;
    }
}
