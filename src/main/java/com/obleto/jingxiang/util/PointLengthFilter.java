/*
 * Input filter that rebuilds the text as it would read after the edit, and rejects the edit when
 * more than DECIMAL_DIGITS digits would follow the first point.
 */
package com.obleto.jingxiang.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets an amount take at most two digits after the decimal point.
 */
public class PointLengthFilter implements InputFilter {

    private static final int DECIMAL_DIGITS = 2;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The whole candidate text is checked, so a paste or an insertion in the middle is caught
        // too. "12.3" plus "4" gives "12.34" (5-2-1=2), which is kept by returning null. Adding
        // "5" then gives "12.345" (3 digits), which is dropped by returning "".
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length());
        int point = result.indexOf('.');
        if (point >= 0 && result.length() - point - 1 > DECIMAL_DIGITS)
            return "";
        return null;
    }
}
