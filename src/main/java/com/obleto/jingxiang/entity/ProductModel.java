/*
 * Holds one product line as Strings: ids for the product, sku and cart entry, display fields,
 * price values and a count.
 */
package com.obleto.jingxiang.entity;

/**
 * 确认订单中的一件商品
 */
public class ProductModel {

    private String productid;
    private String skuid;
    private String cartid;
    private String productname;
    private String productimage;
    private String skudetail;
    private String prouctprice;
    private String bullamount;
    /**
     * The count is a String and the only field with a setter. A caller changing it writes back
     * text, for example "2" becoming "3", and nothing here checks that the value stays numeric or
     * positive.
     */
    private String productnum;

    public String getProductid() {
        return productid;
    }

    public String getSkuid() {
        return skuid;
    }

    public String getCartid() {
        return cartid;
    }

    public String getProductname() {
        return productname;
    }

    public String getProductimage() {
        return productimage;
    }

    public String getSkudetail() {
        return skudetail;
    }

    public String getProuctprice() {
        return prouctprice;
    }

    public String getBullamount() {
        return bullamount;
    }

    public String getProductnum() {
        return productnum;
    }

    public void setProductnum(String productnum) {
        this.productnum = productnum;
    }
}
