/*
 * Wraps one store's products grouped by category: data gives the store name and address plus
 * product_list, where each ProductListBean is a titled section holding a list of ListBean
 * products. Each product carries an id and a separate skuid along with image, name, price string
 * and goodstype. Reaching an item takes four getters in a row, any of which may return null.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

/**
 * 门店商品列表（按分类）
 */
public class StoreInsideCategoryModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String businessname;
        private String address;
        private List<ProductListBean> product_list;

        public String getBusinessname() {
            return businessname;
        }

        public String getAddress() {
            return address;
        }

        public List<ProductListBean> getProduct_list() {
            return product_list;
        }

        public static class ProductListBean {

            private String title;
            private List<ListBean> list;

            public String getTitle() {
                return title;
            }

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean {

                private String id;
                /**
                 * A String separate from id; both are read-only and may be null independently of
                 * each other.
                 */
                private String skuid;
                private String thumb;
                private String productname;
                private String prouctprice;
                private String goodstype;

                public String getId() {
                    return id;
                }

                public String getSkuid() {
                    return skuid;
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
    }
}
