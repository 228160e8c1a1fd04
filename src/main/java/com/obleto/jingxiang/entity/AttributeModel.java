/*
 * Holds the list of attribute modules. Each DataBean has a read-only id and module name and an int
 * check, the only field with a setter.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

/**
 * 商品属性模块（stobusiness.stomanager.modulelist）
 */
public class AttributeModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private String modulename;
        /**
         * A plain int, so it is 0 when the response leaves it out; the setter lets it be changed
         * in place on the parsed object.
         */
        private int check;

        public String getId() {
            return id;
        }

        public String getModulename() {
            return modulename;
        }

        public int getCheck() {
            return check;
        }

        public void setCheck(int check) {
            this.check = check;
        }
    }
}
