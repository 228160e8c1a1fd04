/*
 * Wraps one Gson instance for reading JSON into objects, types and lists, and for writing objects
 * back to JSON. The list helpers never return null: a null result from Gson becomes an empty list.
 */
package com.obleto.jingxiang.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GsonUtils {

    /**
     * Shared by every call. A Gson instance can be used from several threads.
     */
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> T fromJsonType(String json, Type type) {
        return gson.fromJson(json, type);
    }

    /** A list read with the list type given, e.g. new TypeToken&lt;List&lt;X&gt;&gt;(){}.getType(). */
    public static <T> List<T> fromJsonList(String json, Type type) {
        List<T> list = gson.fromJson(json, type);
        // Gson returns null for null or empty input. The caller gets an empty list instead.
        return list == null ? new ArrayList<T>() : list;
    }

    public static <T> ArrayList<T> fromJsonArrayList(String json, Type type) {
        // Copies the result into a new ArrayList for callers that need that type.
        return new ArrayList<T>(GsonUtils.<T>fromJsonList(json, type));
    }

    public static String toJson(Object src) {
        return gson.toJson(src);
    }

    public static String toJson(Object src, Type type) {
        return gson.toJson(src, type);
    }
}
