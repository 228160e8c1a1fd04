/*
 * Wraps the store product selection list as data, then list, where each ListBean holds product id,
 * image, name, specs, price, storage and sale count as read-only Strings. The int check is the
 * only writable field, so per-row selection state can be kept on the model itself.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

/**
 * 门店商品选择列表
 */
public class StoreManagerListModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String id;
            private String thumb;
            private String productname;
            private String specs;
            private String prouctprice;
            private String productstorage;
            private String salecount;
            /**
             * A primitive int, so it starts at 0 when not set and is never null; this class
             * assigns no meaning to its values.
             */
            private int check;

            public String getId() {
                return id;
            }

            public String getThumb() {
                return thumb;
            }

            public String getProductname() {
                return productname;
            }

            public String getSpecs() {
                return specs;
            }

            public String getProuctprice() {
                return prouctprice;
            }

            public String getProductstorage() {
                return productstorage;
            }

            public String getSalecount() {
                return salecount;
            }

            public int getCheck() {
                return check;
            }

            public void setCheck(int check) {
                this.check = check;
            }
        }
    }
}
