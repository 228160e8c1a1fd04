/*
 * Subclass of AddSubtractNumView that adds nothing, so it behaves the same in every respect.
 */
package com.obleto.jingxiang.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下单页用的数量加减控件，行为同 AddSubtractNumView（到达上下限时提示）。
 */
public class AddSubtractNumView2 extends AddSubtractNumView {
    public AddSubtractNumView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
