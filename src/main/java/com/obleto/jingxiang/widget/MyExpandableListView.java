/*
 * Makes the expandable list take the full height of all its rows instead of scrolling on its own,
 * so it can sit inside another scrolling container.
 */
package com.obleto.jingxiang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class MyExpandableListView extends ExpandableListView {
	public MyExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MyExpandableListView(Context context) {
		super(context);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size makes the list measure every child. The shift keeps the size
		// within the bits MeasureSpec leaves free beside its two mode bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
