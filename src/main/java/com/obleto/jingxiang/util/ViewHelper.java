/*
 * Static view helpers: screen size from the display metrics, dp-to-pixel conversion, sizing a view
 * as a share of the screen's width, and hiding the soft keyboard for a view's window.
 */
package com.obleto.jingxiang.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

public class ViewHelper {

    /** The screen's width and height in pixels. */
    public static int[] getScreenWH(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // plus 0.5 gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Makes the view's height that share of the screen's width. */
    public static void setHeight(Context context, View view, float ratio) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A view with no layout params yet is left unchanged.
        if (lp == null)
            return;
        // The screen's width is used even for the height, so ratio 0.5 on a 1080-pixel-wide screen
        // gives a view 540 pixels tall.
        lp.height = (int) (getScreenWH(context)[0] * ratio);
        view.setLayoutParams(lp);
    }

    /** Makes the view's width that share of the screen's width. */
    public static void setWidth(Context context, View view, float ratio) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null)
            return;
        lp.width = (int) (getScreenWH(context)[0] * ratio);
        view.setLayoutParams(lp);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Nothing happens without a view, since the window token comes from it.
        if (imm != null && view != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboard(Activity activity) {
        // With no focused view in the activity, getCurrentFocus gives null and nothing is hidden.
        hideKeyboard(activity, activity.getCurrentFocus());
    }
}
