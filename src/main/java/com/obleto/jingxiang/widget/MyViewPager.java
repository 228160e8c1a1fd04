/*
 * Adds no behaviour of its own to ViewPager; both constructors only pass their arguments through.
 */
package com.obleto.jingxiang.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 配合 PagerSlidingTabStrip 使用的页面容器
 */
public class MyViewPager extends ViewPager {
    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
