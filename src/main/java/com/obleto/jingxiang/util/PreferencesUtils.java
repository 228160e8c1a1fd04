/*
 * Thin wrapper over one private SharedPreferences file named PREFERENCE_NAME. Every call reopens
 * it through sp, and writes go through commit and report whether they reached storage. The public
 * String constants are the keys callers pass in. getUserModel turns the JSON saved under UserInfo
 * back into a UserModel, so callers never get null.
 */
package com.obleto.jingxiang.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.obleto.jingxiang.entity.UserModel;

/**
 * The app's saved settings: tokens, the logged-in user's data, the chosen city and flags.
 */
public class PreferencesUtils {

    public static final String PREFERENCE_NAME = "jingxiang";

    /**
     * The key names below are stored as written; changing one's value orphans whatever was saved
     * under the old key.
     */
    public static final String mtoken = "mtoken";
    public static final String rtoken = "rtoken";
    public static final String ruserid = "ruserid";
    public static final String role = "role";
    /** The reply of user.index.main, saved as it came. */
    public static final String UserInfo = "UserInfo";
    public static final String currentCity = "currentCity";
    public static final String currentCityCode = "currentCityCode";
    /** Not empty once the privacy policy has been agreed to. */
    public static final String isPrivate = "isPrivate";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean putString(Context context, String key, String value) {
        // commit writes synchronously and returns false when the write fails.
        return sp(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key) {
        // A missing key yields null here, so callers must check the result before using it.
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return sp(context).getString(key, defaultValue);
    }

    public static boolean putInt(Context context, String key, int value) {
        return sp(context).edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return sp(context).getInt(key, defaultValue);
    }

    /** The saved user, or an empty one when nobody has logged in. */
    public static UserModel getUserModel(Context context) {
        // Defaulting to "" rather than null lets the isEmpty test below stand for "never saved".
        String json = getString(context, UserInfo, "");
        UserModel model = json.isEmpty() ? null : GsonUtils.fromJson(json, UserModel.class);
        // A missing entry and a parse that yields null both end as a fresh UserModel, so callers
        // always get an object back.
        return model == null ? new UserModel() : model;
    }
}
