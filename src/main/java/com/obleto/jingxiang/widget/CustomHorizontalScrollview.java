/*
 * Only the XML constructor exists, so this view is built from layouts; it scrolls sideways but
 * shows no scroll bar and no over-scroll glow or bounce.
 */
package com.obleto.jingxiang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 列表行用的横向滑动容器（左滑露出编辑、删除），不显示滚动条。
 */
public class CustomHorizontalScrollview extends HorizontalScrollView {
    public CustomHorizontalScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }
}
