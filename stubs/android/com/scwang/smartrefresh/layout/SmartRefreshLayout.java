// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): a vertical layout around one
// content view. Pulling down at the top of the content starts a refresh, pulling up at its end
// starts a load-more (when enabled); the listener is told, and the header or footer shows until
// the caller ends it with finishRefresh / finishLoadMore / finishLoadMoreWithNoMoreData.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {

    private View content;
    private MaterialHeader header;
    private ClassicsFooter footer;
    private int footerHeightPx;
    private boolean enableLoadMore = true;
    private boolean refreshing, loading, noMoreData;
    private OnRefreshListener listener;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        footerHeightPx = dp(60);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            content = getChildAt(0);
            // the content takes the room left by the header and footer
            content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }

    public SmartRefreshLayout setRefreshHeader(MaterialHeader newHeader) {
        if (header != null) removeView(header);
        header = newHeader;
        header.setVisibility(refreshing ? VISIBLE : GONE);
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, dp(40)));
        return this;
    }

    public SmartRefreshLayout setRefreshFooter(ClassicsFooter newFooter) {
        if (footer != null) removeView(footer);
        footer = newFooter;
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeightPx));
        showFooter();
        return this;
    }

    public SmartRefreshLayout setFooterHeight(float heightDp) {
        footerHeightPx = dp(heightDp);
        if (footer != null) footer.getLayoutParams().height = footerHeightPx;
        return this;
    }

    /** The footer always sits below the content here, so this changes nothing. */
    public SmartRefreshLayout setEnableFooterTranslationContent(boolean enabled) {
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        showFooter();
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener l) {
        listener = l;
        return this;
    }

    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener l) {
        listener = l;
        return this;
    }

    /**
     * The success flag is ignored and the header hides at once, where the library hands the flag
     * to the header when it finishes.
     */
    public SmartRefreshLayout finishRefresh(boolean success) {
        refreshing = false;
        if (header != null) header.setVisibility(GONE);
        return this;
    }

    public SmartRefreshLayout finishLoadMore() {
        loading = false;
        showFooter();
        return this;
    }

    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        loading = false;
        noMoreData = true;
        showFooter();
        return this;
    }

    private void showFooter() {
        if (footer == null) return;
        if (enableLoadMore && loading) {
            footer.setText("正在加载...");
            footer.setVisibility(VISIBLE);
        } else if (enableLoadMore && noMoreData) {
            footer.setText("没有更多数据了");
            footer.setVisibility(VISIBLE);
        } else {
            footer.setVisibility(GONE);
        }
    }

    private void startRefresh() {
        refreshing = true;
        noMoreData = false;
        showFooter();
        if (header != null) header.setVisibility(VISIBLE);
        if (listener != null) listener.onRefresh(this);
    }

    private void startLoadMore() {
        loading = true;
        showFooter();
        if (listener instanceof OnRefreshLoadMoreListener) ((OnRefreshLoadMoreListener) listener).onLoadMore(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && !loading) {
            float dy = ev.getY() - downY;
            boolean atTop = content == null || !content.canScrollVertically(-1);
            boolean atEnd = content == null || !content.canScrollVertically(1);
            // A refresh or load-more starts as soon as the drag passes 60dp, with nothing moving
            // under the finger. The library drags the content along and starts only on release
            // past the trigger height.
            if (dy > dp(60) && atTop) {
                startRefresh();
                return true;
            }
            if (dy < -dp(60) && atEnd && enableLoadMore && !noMoreData) {
                startLoadMore();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // reached after a pull was taken over, or when no child wanted the touch
        onInterceptTouchEvent(ev);
        return true;
    }
}
