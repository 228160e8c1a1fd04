/*
 * Stacks its children vertically, each sized to the whole container, and scrolls itself between
 * the first two. onInterceptTouchEvent and onTouchEvent share downY, lastY and dragging to decide
 * when a drag belongs to the container rather than a child; finger movement then scrolls the
 * container directly, and on release moveTo animates to the resting page and updates position.
 * With fewer than two children it never takes a touch.
 */
package com.obleto.jingxiang.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 上下两页的容器（商品详情 / 图文详情）。每个子 View 占满容器；第一页滚到底后继续上拉
 * 超过四分之一高度翻到第二页，第二页在顶部时下拉回到第一页。翻页后回调监听。
 */
public class ScrollViewContainer extends ViewGroup {

    public interface MyScrollBottomLinstener {
        /** 已翻到第二页 */
        void scrollBottom();

        /** 已回到第一页 */
        void scrollTop();
    }

    private MyScrollBottomLinstener listener;
    /** 0 第一页，1 第二页 */
    private int position;
    /**
     * Y where the gesture started, used for the slop test.
     */
    private float downY;
    /**
     * Y of the last handled event; scrolling moves by the difference from it.
     */
    private float lastY;
    private boolean dragging;
    private final int touchSlop;
    private ValueAnimator animator;

    public ScrollViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMyScrollBottomLinstener(MyScrollBottomLinstener listener) {
        this.listener = listener;
    }

    public int getPostion() {
        return position;
    }

    /** 返回键：从第二页回到第一页 */
    public void onKeyDown() {
        moveTo(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int h = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            // Child i occupies the band from i*h to (i+1)*h, so page 1 sits exactly one container
            // height below page 0.
            getChildAt(i).layout(0, i * h, r - l, (i + 1) * h);
        }
        // Re-applies the resting offset after every layout, so a resize keeps the current page in
        // view.
        scrollTo(0, position * h);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getChildCount() < 2) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Page 1 hands over at its bottom on an upward drag, page 2 at its top on a downward one.
                if (position == 0 && dy < -touchSlop && !canScroll(getChildAt(0), 1)
                        || position == 1 && dy > touchSlop && !canScroll(getChildAt(1), -1)) {
                    dragging = true;
                    // Restarts the delta here so the content does not jump by the slop distance
                    // already travelled.
                    lastY = ev.getY();
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When no child consumed the down event, moves arrive here without passing through the
        // intercept check, so the check is run here.
        if (!dragging && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            onInterceptTouchEvent(ev);
        }
        if (!dragging) {
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN && getChildCount() >= 2;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // A finger moving up 100 px from lastY raises scrollY by 100; the clamp keeps it
                // between page 0 and page 1.
                int y = (int) (getScrollY() - (ev.getY() - lastY));
                scrollTo(0, Math.max(0, Math.min(getHeight(), y)));
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                int moved = Math.abs(getScrollY() - position * getHeight());
                // Flips only past a quarter: with a 1600 px height on page 0, releasing at scrollY
                // 450 (over 400) goes to page 1, while 300 snaps back.
                moveTo(moved > getHeight() / 4 ? 1 - position : position);
                break;
        }
        return true;
    }

    private void moveTo(final int page) {
        if (animator != null) {
            animator.cancel();
        }
        // position changes now, before the animation ends, so getPostion and the listener already
        // see the target page.
        final boolean changed = page != position;
        position = page;
        animator = ValueAnimator.ofInt(getScrollY(), page * getHeight());
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
        if (changed && listener != null) {
            if (page == 1) {
                listener.scrollBottom();
            } else {
                listener.scrollTop();
            }
        }
    }

    /** Whether the view or any visible child of it can still scroll in that direction. */
    private boolean canScroll(View v, int direction) {
        if (v.getVisibility() != VISIBLE) {
            return false;
        }
        // Direction 1 asks about content further down, -1 about content further up; any visible
        // scrollable descendant keeps the gesture in the page.
        if (v.canScrollVertically(direction)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (canScroll(g.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }
}
