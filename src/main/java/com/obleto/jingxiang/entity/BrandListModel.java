/*
 * Holds a brand response shaped like the envelope that AHRHDefault reads: code and msg, plus a
 * data object. The nesting runs from BrandListModel to one DataBean, then to one ProductBean, then
 * to a list of ListBean items. Every value is stored as a String, including code, total and all
 * prices, so callers must parse them before doing arithmetic. Getters return null for anything
 * never set, and each accessor simply reads or writes its own field.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

public class BrandListModel {

    /**
     * The value is kept as text, although AHRHDefault.onSuccess accepts code as either a number or
     * text.
     */
    private String code;
    private String msg;
    /**
     * data is a single object, not a list; the item list sits two levels down, in product.list.
     */
    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Holds one brand's fields together with its product page.
     */
    public static class DataBean {
        private String id;
        private String brandlogo;
        private String brand_ad;
        private String brandname;
        /**
         * This is null until set, so reaching the items means checking both product and
         * product.getList() for null.
         */
        private ProductBean product;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getBrandlogo() {
            return brandlogo;
        }

        public void setBrandlogo(String brandlogo) {
            this.brandlogo = brandlogo;
        }

        public String getBrand_ad() {
            return brand_ad;
        }

        public void setBrand_ad(String brand_ad) {
            this.brand_ad = brand_ad;
        }

        public String getBrandname() {
            return brandname;
        }

        public void setBrandname(String brandname) {
            this.brandname = brandname;
        }

        public ProductBean getProduct() {
            return product;
        }

        public void setProduct(ProductBean product) {
            this.product = product;
        }

        /**
         * Holds a total count alongside the current items.
         */
        public static class ProductBean {
            /**
             * total is text and independent of list: setting list does not change it, so it need
             * not equal list.size().
             */
            private String total;
            private List<ListBean> list;

            public String getTotal() {
                return total;
            }

            public void setTotal(String total) {
                this.total = total;
            }

            public List<ListBean> getList() {
                return list;
            }

            /**
             * The list reference is stored and later returned as is, so changes a caller makes
             * through it show up in this object.
             */
            public void setList(List<ListBean> list) {
                this.list = list;
            }

            /**
             * One product row, made of 25 String fields. A price such as "12.50" has to be parsed
             * before arithmetic, and parsing fails on null or empty text.
             */
            public static class ListBean {
                private String productid;
                private String categoryid;
                private String productname;
                private String thumb;
                private String prouctprice;
                private String bullamount;
                private String supplyprice;
                private String saleprice;
                /**
                 * Held as text, not boolean, so callers compare strings, as with isnbtc below.
                 */
                private String isdist;
                private String isnbtc;
                private String jdprice;
                private String tmprice;
                private String lowprice;
                private String midprice;
                private String higprice;
                private String brokprice;
                /**
                 * Stored apart from brokprice; neither value is derived from the other.
                 */
                private String brokpricestr;
                private String label;
                private String tco;
                /**
                 * Stored apart from tco; neither value is derived from the other.
                 */
                private String tcostr;
                private String marketprice;
                /**
                 * The count is held as text and must be parsed before it can be compared
                 * numerically.
                 */
                private String salecount;
                private String give_profitamount;
                private String give_bullamount;
                private String productunit;

                public String getProductid() {
                    return productid;
                }

                public void setProductid(String productid) {
                    this.productid = productid;
                }

                public String getCategoryid() {
                    return categoryid;
                }

                public void setCategoryid(String categoryid) {
                    this.categoryid = categoryid;
                }

                public String getProductname() {
                    return productname;
                }

                public void setProductname(String productname) {
                    this.productname = productname;
                }

                public String getThumb() {
                    return thumb;
                }

                public void setThumb(String thumb) {
                    this.thumb = thumb;
                }

                public String getProuctprice() {
                    return prouctprice;
                }

                public void setProuctprice(String prouctprice) {
                    this.prouctprice = prouctprice;
                }

                public String getBullamount() {
                    return bullamount;
                }

                public void setBullamount(String bullamount) {
                    this.bullamount = bullamount;
                }

                public String getSupplyprice() {
                    return supplyprice;
                }

                public void setSupplyprice(String supplyprice) {
                    this.supplyprice = supplyprice;
                }

                public String getSaleprice() {
                    return saleprice;
                }

                public void setSaleprice(String saleprice) {
                    this.saleprice = saleprice;
                }

                public String getIsdist() {
                    return isdist;
                }

                public void setIsdist(String isdist) {
                    this.isdist = isdist;
                }

                public String getIsnbtc() {
                    return isnbtc;
                }

                public void setIsnbtc(String isnbtc) {
                    this.isnbtc = isnbtc;
                }

                public String getJdprice() {
                    return jdprice;
                }

                public void setJdprice(String jdprice) {
                    this.jdprice = jdprice;
                }

                public String getTmprice() {
                    return tmprice;
                }

                public void setTmprice(String tmprice) {
                    this.tmprice = tmprice;
                }

                public String getLowprice() {
                    return lowprice;
                }

                public void setLowprice(String lowprice) {
                    this.lowprice = lowprice;
                }

                public String getMidprice() {
                    return midprice;
                }

                public void setMidprice(String midprice) {
                    this.midprice = midprice;
                }

                public String getHigprice() {
                    return higprice;
                }

                public void setHigprice(String higprice) {
                    this.higprice = higprice;
                }

                public String getBrokprice() {
                    return brokprice;
                }

                public void setBrokprice(String brokprice) {
                    this.brokprice = brokprice;
                }

                public String getBrokpricestr() {
                    return brokpricestr;
                }

                public void setBrokpricestr(String brokpricestr) {
                    this.brokpricestr = brokpricestr;
                }

                public String getLabel() {
                    return label;
                }

                public void setLabel(String label) {
                    this.label = label;
                }

                public String getTco() {
                    return tco;
                }

                public void setTco(String tco) {
                    this.tco = tco;
                }

                public String getTcostr() {
                    return tcostr;
                }

                public void setTcostr(String tcostr) {
                    this.tcostr = tcostr;
                }

                public String getMarketprice() {
                    return marketprice;
                }

                public void setMarketprice(String marketprice) {
                    this.marketprice = marketprice;
                }

                public String getSalecount() {
                    return salecount;
                }

                public void setSalecount(String salecount) {
                    this.salecount = salecount;
                }

                public String getGive_profitamount() {
                    return give_profitamount;
                }

                public void setGive_profitamount(String give_profitamount) {
                    this.give_profitamount = give_profitamount;
                }

                public String getGive_bullamount() {
                    return give_bullamount;
                }

                public void setGive_bullamount(String give_bullamount) {
                    this.give_bullamount = give_bullamount;
                }

                public String getProductunit() {
                    return productunit;
                }

                public void setProductunit(String productunit) {
                    this.productunit = productunit;
                }
            }
        }
    }
}
