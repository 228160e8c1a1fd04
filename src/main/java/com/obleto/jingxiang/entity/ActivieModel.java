/*
 * Wraps the activity product list response, where data holds a list of MallProductListModel items;
 * data or list is null when absent.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

/**
 * 活动商品列表（mall.index.activelist）
 */
public class ActivieModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<MallProductListModel> list;

        public List<MallProductListModel> getList() {
            return list;
        }
    }
}
