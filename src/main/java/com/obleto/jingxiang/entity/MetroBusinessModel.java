/*
 * One metro line name with its MetroList stations, each an id and a metroname. It has the same
 * shape as BusinessAreaMetroModel.Metro but is a separate type.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

/**
 * 地铁线路及站点
 */
public class MetroBusinessModel {

    private String linename;
    private List<MetroList> metrolist;

    public String getLinename() {
        return linename;
    }

    public List<MetroList> getMetrolist() {
        return metrolist;
    }

    public static class MetroList {

        private String id;
        private String metroname;

        public String getId() {
            return id;
        }

        public String getMetroname() {
            return metroname;
        }
    }
}
