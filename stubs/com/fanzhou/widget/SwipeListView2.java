/*
 * Replacement for the maker's shared library (com.fanzhou): a SwipeListView with a load-more
 * footer (pages load when the end is reached, or on a tap when auto-load is off), pull-to-refresh
 * from the top, and rows that a long press slides open.
 */
package com.fanzhou.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

public class SwipeListView2 extends SwipeListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /** Also a PullToRefreshAndLoadListView.OnLoadMoreListener, so a null listener names this one. */
    public interface LoadNextPageListener extends OnLoadMoreListener {
        void onLoadNextPage();

        @Override
        default void onLoadMore() {
            onLoadNextPage();
        }
    }

    private final int threshold;
    private final int touchSlop;
    private boolean openLongClick;
    private boolean hasMoreData;
    private boolean autoLoad = true;
    private boolean loadingMore;
    private boolean footerLoading;
    private TextView footer;
    private LoadNextPageListener loadNextPageListener;
    private OnScrollListener scrollListener;
    private TextView refreshHeader;
    private OnRefreshListener refreshListener;
    private boolean pulling;
    private boolean refreshing;
    private float pullStartY;

    public SwipeListView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = Math.round(60 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        super.setOnScrollListener(this);
    }

    public void setOpenLongClickMod(boolean openLongClick) {
        this.openLongClick = openLongClick;
    }

    @Override
    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        super.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null && listener.onItemLongClick(parent, view, position, id)) {
                    return true;
                }
                if (openLongClick && position >= getHeaderViewsCount()) {
                    openItem(view);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    public void setThemeMode(int mode) {
        setBackgroundColor(mode == 1 ? Color.rgb(0x22, 0x22, 0x22) : Color.TRANSPARENT);
    }

    // ---- load more ----

    public void addLoadMoreFooter() {
        if (footer == null) {
            footer = row("");
            footer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadNextPage();
                }
            });
            addFooterView(footer);
            updateFooter();
        }
    }

    /** Also ends a page's loading: the page that tells whether more follow has come. */
    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        loadingMore = false;
        footerLoading = false;
        updateFooter();
    }

    public void setAutoLoadEnabled(boolean autoLoad) {
        this.autoLoad = autoLoad;
        updateFooter();
    }

    /** Shows the footer as loading (or not), with the text given or the default one. */
    public void setFooterLoading(boolean loading, String text) {
        footerLoading = loading;
        updateFooter();
        if (footer != null && text != null) {
            footer.setText(text);
        }
    }

    /** A listener also brings the load-more footer. */
    public void setLoadNextPageListener(LoadNextPageListener listener) {
        loadNextPageListener = listener;
        if (listener != null) {
            addLoadMoreFooter();
        }
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void loadMoreComplete() {
        loadingMore = false;
        footerLoading = false;
        updateFooter();
    }

    private void loadNextPage() {
        if (hasMoreData && !loadingMore && loadNextPageListener != null) {
            loadingMore = true;
            footerLoading = true;
            updateFooter();
            loadNextPageListener.onLoadNextPage();
        }
    }

    /** Hides the load-more footer until it loads again. */
    public void hideFooter() {
        if (footer != null) {
            footer.setVisibility(GONE);
        }
    }

    private void updateFooter() {
        if (footer != null) {
            footer.setVisibility(footerLoading || hasMoreData ? VISIBLE : footer.getVisibility());
            footer.setText(footerLoading && hasMoreData ? "加载中…" : hasMoreData ? (autoLoad ? "" : "加载更多") : "没有更多了");
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, first, visible, total);
        }
        if (autoLoad && footer != null && total > 0 && first + visible >= total) {
            loadNextPage();
        }
    }

    // ---- pull to refresh ----

    public void disablePullRefresh() {
        if (refreshHeader != null) {
            removeHeaderView(refreshHeader);
            refreshHeader = null;
        }
    }

    public void enablePullRefresh() {
        if (refreshHeader == null) {
            refreshHeader = row("下拉刷新");
            refreshHeader.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 1));
            addHeaderView(refreshHeader, null, false);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /** Ends the refresh started by a pull. */
    public void refreshComplete() {
        refreshing = false;
        if (refreshHeader == null) {
            return;
        }
        setHeaderHeight(1, "下拉刷新");
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
    }

    private void setHeaderHeight(int height, String text) {
        refreshHeader.getLayoutParams().height = Math.max(1, height);
        refreshHeader.setText(text);
        refreshHeader.requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshHeader != null && !refreshing) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                pullStartY = ev.getY();
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - pullStartY > touchSlop && atTop()) {
                pulling = true;
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) {
            return super.onTouchEvent(ev);
        }
        int height = (int) (ev.getY() - pullStartY) / 2;
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            setHeaderHeight(height, height > threshold ? "松开刷新" : "下拉刷新");
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            pulling = false;
            if (height > threshold && refreshListener != null) {
                refreshing = true;
                setHeaderHeight(threshold, "正在刷新…");
                refreshListener.onRefresh();
            } else {
                setHeaderHeight(1, "下拉刷新");
            }
        }
        return true;
    }

    private TextView row(String text) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, threshold / 4, 0, threshold / 4);
        view.setTextColor(Color.GRAY);
        view.setText(text);
        return view;
    }
}
