/*
 * Flat holder for one favourites entry. It keeps the product fields (thumb, productname,
 * prouctprice, bullamount, productunit) and the store fields (businesslogo, businessname, scores,
 * collectcount, isdelivery, delivery) in one type, so the caller reads whichever set applies.
 */
package com.obleto.jingxiang.entity;

/**
 * 收藏列表项（商品或店铺）
 */
public class CollectionListModel {

    private String id;
    private String thumb;
    private String productname;
    /**
     * The spelling prouctprice is kept the same in the field and in its getter.
     */
    private String prouctprice;
    private String bullamount;
    private String productunit;
    private String businesslogo;
    private String businessname;
    private String scores;
    private String collectcount;
    /**
     * isdelivery and delivery are both plain strings, and no flag or value is parsed here.
     */
    private String isdelivery;
    private String delivery;

    public String getId() {
        return id;
    }

    public String getThumb() {
        return thumb;
    }

    public String getProductname() {
        return productname;
    }

    public String getProuctprice() {
        return prouctprice;
    }

    public String getBullamount() {
        return bullamount;
    }

    public String getProductunit() {
        return productunit;
    }

    public String getBusinesslogo() {
        return businesslogo;
    }

    public String getBusinessname() {
        return businessname;
    }

    public String getScores() {
        return scores;
    }

    public String getCollectcount() {
        return collectcount;
    }

    public String getIsdelivery() {
        return isdelivery;
    }

    public String getDelivery() {
        return delivery;
    }
}
