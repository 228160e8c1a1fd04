/*
 * One city with an id, a name, ucfirst and its County list. toString returns the name alone, so a
 * list built from these objects shows the name.
 */
package com.obleto.jingxiang.entity;

import java.util.ArrayList;

/**
 * 城市（assets/area.json；stobusiness.search.citylist 的 data）
 */
public class City {

    private String id;
    private String name;
    private String ucfirst;
    /**
     * Declared as ArrayList rather than List, so callers get ArrayList directly; it is null while
     * unset.
     */
    private ArrayList<County> area;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUcfirst() {
        return ucfirst;
    }

    public ArrayList<County> getArea() {
        return area;
    }

    /** The name, as the pickers show it. */
    @Override
    public String toString() {
        return name;
    }
}
