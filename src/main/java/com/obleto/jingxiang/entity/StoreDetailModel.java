/*
 * Holds the full detail of one store: identity, address and coordinates, delivery and freight,
 * hours, ratings and counts, service flags, images, phone numbers, evaluations, grouped product
 * lists and share content. Every scalar is a String, including coordinates, flags and counts, so
 * callers parse and null-check them. The only setter is setIscollect, which lets a screen update
 * the collected state on this object without touching any other field; all other fields stay as
 * loaded.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

/**
 * 门店详情（stobusiness.physicalShop.shopDetails 的 data）
 */
public class StoreDetailModel {

    private String id;
    private String businessname;
    private String address;
    /**
     * Longitude and latitude are Strings; they must be parsed to numbers before any distance or
     * map use and may be null or empty.
     */
    private String lngx;
    private String laty;
    /**
     * isdelivery, isparking, iswifi and iscollect are flag Strings; the class defines no allowed
     * values for them, so comparisons belong to callers.
     */
    private String isdelivery;
    private String delivery;
    private String actualfreight;
    private String work_time;
    private String scores;
    private String scorescount;
    private String description;
    private String discount;
    private String isparking;
    private String iswifi;
    private String takeount;
    private String albumCount;
    private String fanscount;
    private String hits;
    private String salecount;
    private String managerid;
    private String business_code;
    private String iscollect;
    /**
     * List getters return the held reference, not a copy, so changes made through a getter's
     * result alter this model; any of the lists may be null.
     */
    private List<String> img;
    private List<String> servicetel;
    private List<EvaluateBean> evaluate;
    private List<ProductListBean> product_list;
    private SharecontentBean sharecontent;

    public String getId() {
        return id;
    }

    public String getBusinessname() {
        return businessname;
    }

    public String getAddress() {
        return address;
    }

    public String getLngx() {
        return lngx;
    }

    public String getLaty() {
        return laty;
    }

    public String getIsdelivery() {
        return isdelivery;
    }

    public String getDelivery() {
        return delivery;
    }

    public String getActualfreight() {
        return actualfreight;
    }

    public String getWork_time() {
        return work_time;
    }

    public String getScores() {
        return scores;
    }

    public String getScorescount() {
        return scorescount;
    }

    public String getDescription() {
        return description;
    }

    public String getDiscount() {
        return discount;
    }

    public String getIsparking() {
        return isparking;
    }

    public String getIswifi() {
        return iswifi;
    }

    public String getTakeount() {
        return takeount;
    }

    public String getAlbumCount() {
        return albumCount;
    }

    public String getFanscount() {
        return fanscount;
    }

    public String getHits() {
        return hits;
    }

    public String getSalecount() {
        return salecount;
    }

    public String getManagerid() {
        return managerid;
    }

    public String getBusiness_code() {
        return business_code;
    }

    public String getIscollect() {
        return iscollect;
    }

    public void setIscollect(String iscollect) {
        this.iscollect = iscollect;
    }

    public List<String> getImg() {
        return img;
    }

    public List<String> getServicetel() {
        return servicetel;
    }

    public List<EvaluateBean> getEvaluate() {
        return evaluate;
    }

    public List<ProductListBean> getProduct_list() {
        return product_list;
    }

    public SharecontentBean getSharecontent() {
        return sharecontent;
    }

    /**
     * One customer evaluation: author name, avatar, time, text, a score string and an img_arr list
     * of image strings that may be null or empty.
     */
    public static class EvaluateBean {

        private String frommembername;
        private String headpic;
        private String addtime;
        private String content;
        private String scores;
        private List<String> img_arr;

        public String getFrommembername() {
            return frommembername;
        }

        public String getHeadpic() {
            return headpic;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getContent() {
            return content;
        }

        public String getScores() {
            return scores;
        }

        public List<String> getImg_arr() {
            return img_arr;
        }
    }

    /**
     * One product section: listtype and title label the group, goodscount is a String that nothing
     * here ties to list.size(), and list holds the ListBean items shown.
     */
    public static class ProductListBean {

        private String listtype;
        private String title;
        private String goodscount;
        private List<ListBean> list;

        public String getListtype() {
            return listtype;
        }

        public String getTitle() {
            return title;
        }

        public String getGoodscount() {
            return goodscount;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * A product entry with id, image, name, price string and goodstype; it is a separate class
         * from the other ListBean types in this package despite sharing the simple name.
         */
        public static class ListBean {

            private String id;
            private String thumb;
            private String productname;
            private String prouctprice;
            private String goodstype;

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

            public String getGoodstype() {
                return goodstype;
            }
        }
    }

    /**
     * Share title, description, image and url for this store; a null object means no share content
     * is set.
     */
    public static class SharecontentBean {

        private String title;
        private String description;
        private String image;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }
    }
}
