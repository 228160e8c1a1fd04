/*
 * Holds a two-level store goods category tree: data lists top-level categories, each with an id, a
 * name and a soncate list of children that carry only an id and a name. No setter or constructor
 * assigns the fields, so parsing fills them by field name.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

/**
 * 门店商品分类（stobusiness.stomanager.goodscategory）
 */
public class StoreTypeModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private String name;
        /**
         * Null, not empty, when the response has no soncate key, so callers check it before
         * iterating the children.
         */
        private List<SoncateBean> soncate;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<SoncateBean> getSoncate() {
            return soncate;
        }

        public static class SoncateBean {

            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
