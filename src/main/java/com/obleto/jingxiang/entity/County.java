/*
 * Leaf of the area tree under City, holding an id and a name, with toString overridden for
 * display.
 */
package com.obleto.jingxiang.entity;

/**
 * 区县（assets/area.json）
 */
public class County {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The name, as the pickers show it. */
    @Override
    public String toString() {
        return name;
    }
}
