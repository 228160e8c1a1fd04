/*
 * An area name with a soncate list of child areas, each having its own areaname and a city_id.
 * Parent and child both use the field name areaname.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

/**
 * 附近商圈（区域及其下的商圈）
 */
public class NearbyBusinessModel {

    private String areaname;
    private List<Soncate> soncate;

    public String getAreaname() {
        return areaname;
    }

    public List<Soncate> getSoncate() {
        return soncate;
    }

    public static class Soncate {

        private String areaname;
        private String city_id;

        public String getAreaname() {
            return areaname;
        }

        public String getCity_id() {
            return city_id;
        }
    }
}
