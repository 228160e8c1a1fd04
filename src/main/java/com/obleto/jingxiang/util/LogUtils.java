/*
 * Writes info-level log lines under one tag, only while isDebug is true and the message is not
 * null.
 */
package com.obleto.jingxiang.util;

import android.util.Log;

public class LogUtils {

    public static boolean isDebug = true;

    private static final String TAG = "jingxiang";

    public static void showLog(String msg) {
        if (isDebug && msg != null)
            Log.i(TAG, msg);
    }
}
