/*
 * Holds one product entry with every value a String, including several prices side by side:
 * prouctprice, lowprice, midprice, higprice, marketprice, jdprice and tmprice. The class only
 * stores them; it neither chooses one to display nor checks their order, and any missing key reads
 * back as null.
 */
package com.obleto.jingxiang.entity;

/**
 * 商品列表项
 */
public class ProductListModel {

    private String productid;
    private String productname;
    private String thumb;
    private String prouctprice;
    private String bullamount;
    private String productunit;
    private String lowprice;
    private String midprice;
    private String higprice;
    private String marketprice;
    private String jdprice;
    private String tmprice;
    private String salecount;
    /**
     * A single String, not a list, so any splitting into several tags is left to callers.
     */
    private String tag;

    public String getProductid() {
        return productid;
    }

    public String getProductname() {
        return productname;
    }

    public String getThumb() {
        return thumb;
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

    public String getLowprice() {
        return lowprice;
    }

    public String getMidprice() {
        return midprice;
    }

    public String getHigprice() {
        return higprice;
    }

    public String getMarketprice() {
        return marketprice;
    }

    public String getJdprice() {
        return jdprice;
    }

    public String getTmprice() {
        return tmprice;
    }

    public String getSalecount() {
        return salecount;
    }

    public String getTag() {
        return tag;
    }
}
