/*
 * Holds a product detail: flat String fields for names, prices, counts and text blocks, plus
 * nested lists and objects for pictures, skus, specs, a qianggou block, the business, the brand
 * and comment data. Every number arrives as a String, so arithmetic or comparison needs a parse
 * first, and a missing key leaves null rather than 0. Fields have no annotations and, apart from
 * iscollect, no setters, so they are set reflectively under their own names and stay fixed
 * afterwards.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

/**
 * 商品详情（product.index.goodsDetail 等的 data）
 */
public class ProductDetailModel {

    private String productname;
    private String prouctprice;
    private String bullamount;
    private String productunit;
    /**
     * lowprice, midprice and higprice are three separate Strings next to prouctprice. Nothing here
     * relates them or picks one, so callers decide which to show.
     */
    private String lowprice;
    private String midprice;
    private String higprice;
    private String marketprice;
    private String salecount;
    private String transport;
    private String area;
    private String enable;
    private String evaluatecount;
    /**
     * brokprice and brokpricestr are both Strings. The class neither derives one from the other
     * nor keeps them in step.
     */
    private String brokprice;
    private String brokpricestr;
    private String tcostr;
    private String nbtctitle;
    private String give_profitamount;
    private String give_bullamount;
    private String video_url;
    /**
     * detailInfo and detailParams are each kept as one raw string and are not parsed further here.
     */
    private String detailInfo;
    private String detailParams;
    /**
     * This is the only field with a setter. Changing it updates this instance alone, not any other
     * copy parsed from the same response.
     */
    private String iscollect;
    /**
     * Each entry wraps its picture in a ProductDetailImgModel, whereas RecDetailModel keeps
     * bannerimg as plain Strings, so the two lists are not interchangeable.
     */
    private List<ProductDetailImgModel> bannerimg;
    /**
     * sku and spec are independent lists. Nothing in this class links a sku to spec values, so
     * callers make any match between them.
     */
    private List<ProductSkuModel> sku;
    private List<SpecBean> spec;
    /**
     * Null when the key is absent. Check it before calling its getters, since a call on null
     * throws NullPointerException.
     */
    private ProductQianggouModel qianggou;
    private BusinessBean business;
    private BrandBean brand;
    /**
     * The field name commnentData is the key it is read from, so renaming the field would leave it
     * null after parsing.
     */
    private CommentListModel commnentData;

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

    public String getSalecount() {
        return salecount;
    }

    public String getTransport() {
        return transport;
    }

    public String getArea() {
        return area;
    }

    public String getEnable() {
        return enable;
    }

    public String getEvaluatecount() {
        return evaluatecount;
    }

    public String getBrokprice() {
        return brokprice;
    }

    public String getBrokpricestr() {
        return brokpricestr;
    }

    public String getTcostr() {
        return tcostr;
    }

    public String getNbtctitle() {
        return nbtctitle;
    }

    public String getGive_profitamount() {
        return give_profitamount;
    }

    public String getGive_bullamount() {
        return give_bullamount;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getDetailInfo() {
        return detailInfo;
    }

    public String getDetailParams() {
        return detailParams;
    }

    public String getIscollect() {
        return iscollect;
    }

    public void setIscollect(String iscollect) {
        this.iscollect = iscollect;
    }

    public List<ProductDetailImgModel> getBannerimg() {
        return bannerimg;
    }

    public List<ProductSkuModel> getSku() {
        return sku;
    }

    public List<SpecBean> getSpec() {
        return spec;
    }

    public ProductQianggouModel getQianggou() {
        return qianggou;
    }

    public BusinessBean getBusiness() {
        return business;
    }

    public BrandBean getBrand() {
        return brand;
    }

    public CommentListModel getCommnentData() {
        return commnentData;
    }

    /**
     * One spec with all of its offered values as a list. PriceRequestBean.SpecBean mirrors it but
     * holds only one value.
     */
    public static class SpecBean {

        private String specname;
        private List<SpecValueBean> spec_value;

        public String getSpecname() {
            return specname;
        }

        public List<SpecValueBean> getSpec_value() {
            return spec_value;
        }

        public static class SpecValueBean {

            private String id;
            private String spec_value_name;

            public String getId() {
                return id;
            }

            public String getSpec_value_name() {
                return spec_value_name;
            }
        }
    }

    /**
     * A shop summary. scores, goodscount and collectcount are Strings, so they read as null, not
     * 0, when missing.
     */
    public static class BusinessBean {

        private String businessid;
        private String businessname;
        private String businesslogo;
        private String scores;
        private String goodscount;
        private String collectcount;

        public String getBusinessid() {
            return businessid;
        }

        public String getBusinessname() {
            return businessname;
        }

        public String getBusinesslogo() {
            return businesslogo;
        }

        public String getScores() {
            return scores;
        }

        public String getGoodscount() {
            return goodscount;
        }

        public String getCollectcount() {
            return collectcount;
        }
    }

    /**
     * A brand block. url and urltype arrive as two Strings, and nothing here checks one against
     * the other.
     */
    public static class BrandBean {

        private String brandname;
        private String brandlogo;
        private String url;
        private String urltype;

        public String getBrandname() {
            return brandname;
        }

        public String getBrandlogo() {
            return brandlogo;
        }

        public String getUrl() {
            return url;
        }

        public String getUrltype() {
            return urltype;
        }
    }
}
