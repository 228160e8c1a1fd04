/*
 * Static helpers for short and long toasts; either one skips the toast when the context or the
 * message is null.
 */
package com.obleto.jingxiang.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void show(Context context, CharSequence msg) {
        if (context != null && msg != null)
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, CharSequence msg) {
        if (context != null && msg != null)
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
