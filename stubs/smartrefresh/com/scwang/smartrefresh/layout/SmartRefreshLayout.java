/* Replacement of SmartRefreshLayout for this app's build (the library is not on Maven Central): only the members the app calls. */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Wraps one content child. Pulling down while the content under the finger is at its top moves
 * the content down; releasing past headerHeight * triggerRate (or autoRefresh()) starts a refresh:
 * a spinner shows and onRefresh runs until finishRefresh(). Load-more (only while enabled and a
 * listener is set) starts when the content scrolls to its end, when the user pulls up at the end,
 * or on autoLoadMore(); a spinner shows at the bottom until finishLoadMore(). With
 * setEnableLoadMoreWhenContentNotFull(false) content that cannot scroll never loads more.
 * Setting a load-more listener enables load-more unless setEnableLoadMore was called.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore;
    private boolean loadMoreSetManually;
    private boolean loadMoreWhenContentNotFull = true;
    private float headerHeightDp = 60f;
    private float maxDragRate = 2f;
    private float triggerRate = 1f;
    private boolean refreshing;
    private boolean loading;
    private boolean atEnd;
    private final ProgressBar header;
    private final ProgressBar footer;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;
    private boolean loadTriedThisGesture;
    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher = this::onContentScrolled;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int size = dp(32);
        header = new ProgressBar(context);
        header.setLayoutParams(new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        header.setVisibility(GONE);
        footer = new ProgressBar(context);
        LayoutParams lp = new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp(8);
        footer.setLayoutParams(lp);
        footer.setVisibility(GONE);
    }

    // ---- RefreshLayout -------------------------------------------------------------------------

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        // With no earlier setEnableLoadMore call, passing null here turns load-more off in this
        // stub. The library only ever turns load-more on from this call, so a null listener leaves
        // an earlier enabled state as it was.
        if (!loadMoreSetManually) enableLoadMore = listener != null;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        loadMoreSetManually = true;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        loadMoreWhenContentNotFull = enabled;
        return this;
    }

    /** Height of the refresh header area, in dp. */
    @Override
    public RefreshLayout setHeaderHeight(float heightDp) {
        headerHeightDp = heightDp;
        return this;
    }

    /** Maximum pull distance as a multiple of the header height. */
    @Override
    public RefreshLayout setHeaderMaxDragRate(float rate) {
        maxDragRate = rate;
        return this;
    }

    /** Pull distance that triggers a refresh, as a multiple of the header height. */
    @Override
    public RefreshLayout setHeaderTriggerRate(float rate) {
        triggerRate = rate;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        header.setVisibility(GONE);
        View content = getContent();
        if (content != null) content.animate().translationY(0).setDuration(200).start();
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        footer.setVisibility(GONE);
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (!enableRefresh || refreshing || loading) return false;
        startRefresh();
        return true;
    }

    @Override
    public boolean autoLoadMore() {
        if (!enableLoadMore || loadMoreListener == null || refreshing || loading) return false;
        loading = true;
        ensureIndicators();
        footer.setVisibility(VISIBLE);
        loadMoreListener.onLoadMore(this);
        return true;
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    // ---- internals -----------------------------------------------------------------------------

    private void startRefresh() {
        refreshing = true;
        ensureIndicators();
        View content = getContent();
        // The resting offset while refreshing is capped at 60dp here, so a setHeaderHeight above
        // 60 still rests at 60dp. The library holds the content at the full header height.
        int rest = Math.min(dp(headerHeightDp), dp(60));
        if (content != null) content.animate().translationY(rest).setDuration(200).start();
        header.setTranslationY(Math.max(0, (rest - header.getLayoutParams().height) / 2f));
        header.setVisibility(VISIBLE);
        if (refreshListener != null) refreshListener.onRefresh(this);
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) return child;
        }
        return null;
    }

    /** Header and footer spinners go after the content so they draw above it. */
    private void ensureIndicators() {
        if (header.getParent() == null) addView(header);
        if (footer.getParent() == null) addView(footer);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureIndicators();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ensureIndicators();
        getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        super.onDetachedFromWindow();
    }

    /** Loads more once each time the content arrives at its end by scrolling. */
    private void onContentScrolled() {
        View target = findScrollTarget(getContent());
        boolean end = target != null && target.canScrollVertically(-1) && !target.canScrollVertically(1);
        if (end && !atEnd && canLoadMore()) autoLoadMore();
        atEnd = end;
    }

    private boolean canLoadMore() {
        if (!enableLoadMore || loadMoreListener == null || loading || refreshing) return false;
        View target = findScrollTarget(getContent());
        if (target == null) return loadMoreWhenContentNotFull;
        if (target.canScrollVertically(1)) return false;
        return loadMoreWhenContentNotFull || target.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                loadTriedThisGesture = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dy) <= touchSlop || Math.abs(dy) < Math.abs(dx)) break;
                if (dy > 0 && enableRefresh && !refreshing && !loading && refreshListener != null
                        && !canScrollAt(getContent(), -1, downX, downY)) {
                    dragging = true;
                } else if (dy < 0 && !loadTriedThisGesture && !canScrollAt(getContent(), 1, downX, downY)) {
                    loadTriedThisGesture = true;
                    if (canLoadMore()) autoLoadMore();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getContent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true; // keep receiving the gesture even over non-clickable content
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    onInterceptTouchEvent(ev);
                    if (!dragging) return true;
                }
                // Past the touch slop, the content follows the finger at a fixed half rate and
                // stops hard at headerHeight * maxDragRate. The library damps the pull along a
                // curve that only approaches that limit.
                float pulled = Math.max(0, (ev.getY() - downY - touchSlop) * 0.5f);
                float offset = Math.min(pulled, dp(headerHeightDp) * maxDragRate);
                if (content != null) content.setTranslationY(offset);
                ensureIndicators();
                header.setVisibility(offset > 0 ? VISIBLE : GONE);
                header.setTranslationY(Math.max(0, (offset - header.getLayoutParams().height) / 2f));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    float current = content != null ? content.getTranslationY() : 0;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && current >= dp(headerHeightDp) * triggerRate) {
                        startRefresh();
                    } else {
                        finishRefresh();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /** Whether the view under (x, y) (coordinates in this layout), or any view it lies in, can scroll that way. */
    private boolean canScrollAt(View view, int direction, float x, float y) {
        if (view == null || view.getVisibility() != VISIBLE) return false;
        float localX = x - view.getLeft() - view.getTranslationX();
        float localY = y - view.getTop() - view.getTranslationY();
        return canScrollAtLocal(view, direction, localX, localY);
    }

    private static boolean canScrollAtLocal(View view, int direction, float x, float y) {
        if (view.canScrollVertically(direction)) return true;
        if (!(view instanceof ViewGroup)) return false;
        ViewGroup group = (ViewGroup) view;
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != VISIBLE) continue;
            float cx = x + group.getScrollX() - child.getLeft() - child.getTranslationX();
            float cy = y + group.getScrollY() - child.getTop() - child.getTranslationY();
            if (cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()) {
                return canScrollAtLocal(child, direction, cx, cy);
            }
        }
        return false;
    }

    /** The first view (breadth first) in the content that can scroll vertically at all. */
    private static View findScrollTarget(View root) {
        if (root == null) return null;
        java.util.ArrayDeque<View> queue = new java.util.ArrayDeque<>();
        queue.add(root);
        while (!queue.isEmpty()) {
            View view = queue.poll();
            if (view.getVisibility() != VISIBLE) continue;
            if (view.canScrollVertically(1) || view.canScrollVertically(-1)) return view;
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) queue.add(group.getChildAt(i));
            }
        }
        return null;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
