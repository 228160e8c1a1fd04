/*
 * One weekly featured product on the home page: name, image, several price strings, a unit, a
 * label and a link url. All prices are Strings, not numbers, so formatting and comparison are left
 * to callers, who must also allow for null because nothing here assigns the fields.
 */
package com.obleto.jingxiang.entity;

/**
 * 首页每周好货
 */
public class RowListModel {

    private String productname;
    private String thumb;
    private String prouctprice;
    private String bullamount;
    private String productunit;
    private String brokprice;
    private String brokpricestr;
    private String label;
    private String marketprice;
    private String saleprice;
    /**
     * A plain String; nothing here checks that it is a well-formed link.
     */
    private String url;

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

    public String getBrokprice() {
        return brokprice;
    }

    public String getBrokpricestr() {
        return brokpricestr;
    }

    public String getLabel() {
        return label;
    }

    public String getMarketprice() {
        return marketprice;
    }

    public String getSaleprice() {
        return saleprice;
    }

    public String getUrl() {
        return url;
    }
}
