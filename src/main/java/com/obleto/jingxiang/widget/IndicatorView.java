/*
 * Draws a row of count dots, with the dot at current in opaque white and the rest in
 * half-transparent white. setCount resets the selection to the first dot and asks for a new
 * layout, because the measured width depends on the count; scrollTo only moves the selection and
 * redraws.
 */
package com.obleto.jingxiang.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 图片翻页的圆点指示器：共 count 个点，当前页的点为白色，其余为半透明。
 */
public class IndicatorView extends View {

    private int count;
    private int current;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius and centre-to-centre spacing in pixels, fixed from the screen density at construction
     * (3 dp and 10 dp).
     */
    private final float radius;
    private final float space;

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        space = 10 * density;
    }

    public void setCount(int count) {
        this.count = count;
        current = 0;
        requestLayout();
        invalidate();
    }

    /** 选中第 position 个点 */
    public void scrollTo(int position) {
        current = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This reduces to 2·radius + (count−1)·space. At density 2 with count 3 that is 12 + 2·20
        // = 52 px plus padding; count 0 leaves only the padding.
        int w = (int) (count * 2 * radius + Math.max(0, count - 1) * (space - 2 * radius)) + getPaddingLeft() + getPaddingRight();
        int h = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The dots are centred in the view, one every "space" pixels.
        float start = (getWidth() - (count - 1) * space) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? 0xFFFFFFFF : 0x80FFFFFF);
            // In a 52 px wide view with space 20, start is (52 − 40)/2 = 6, which equals the
            // radius, so the outer dots touch the edges.
            canvas.drawCircle(start + i * space, cy, radius, paint);
        }
    }
}
