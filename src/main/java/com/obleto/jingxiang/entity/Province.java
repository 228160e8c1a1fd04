/*
 * Holds a province name and its City entries, typed as a concrete ArrayList rather than List.
 */
package com.obleto.jingxiang.entity;

import java.util.ArrayList;

/**
 * 省份（assets/area.json）
 */
public class Province {

    private String name;
    private ArrayList<City> area;

    public String getName() {
        return name;
    }

    public ArrayList<City> getArea() {
        return area;
    }

    /** The name, as the pickers show it. */
    @Override
    public String toString() {
        // Returns null, not an empty string, when name is absent.
        return name;
    }
}
