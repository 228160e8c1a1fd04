/*
 * Holds two independent lists: districts, each with an id and a name, and metro lines, each with a
 * name and its own list of stations. Each getter returns the stored list itself, so a change a
 * caller makes to it is seen by every holder of this object.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

/**
 * 区域商圈与地铁（user.role.getsysinfo 的 data）
 */
public class BusinessAreaMetroModel {

    private List<District> district;
    private List<Metro> metro;

    public List<District> getDistrict() {
        return district;
    }

    public List<Metro> getMetro() {
        return metro;
    }

    public static class District {

        private String id;
        private String district_name;

        public String getId() {
            return id;
        }

        public String getDistrict_name() {
            return district_name;
        }
    }

    public static class Metro {

        private String linename;
        /**
         * Stays null while unset, so code that walks lines and then stations should check both
         * levels.
         */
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
}
