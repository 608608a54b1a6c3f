/*
 * Replacement for the maker's shared library (com.fanzhou): a PullToRefreshListView with a
 * load-more footer. While it has more data, reaching the last row calls its OnLoadMoreListener
 * once, until onLoadNextPageComplete.
 */
package com.fanzhou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

public class PullToRefreshAndLoadListView extends PullToRefreshListView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private TextView footer;
    private OnLoadMoreListener loadMoreListener;
    private OnScrollListener scrollListener;
    private boolean hasMoreData;
    private boolean loadingMore;

    public PullToRefreshAndLoadListView(Context context) {
        this(context, null);
    }

    public PullToRefreshAndLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Goes to ListView's own setter, because this class's override only stores the caller's
        // listener.
        super.setOnScrollListener(new OnScrollListener() {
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
                onScrolled(first, visible, total);
                if (total > getHeaderViewsCount() + getFooterViewsCount() && first + visible >= total) {
                    loadNextPage();
                }
            }
        });
    }

    /**
     * Unlike ListView, where this call replaces the scroll listener, this stub only stores it. The
     * listener set in the constructor stays in place and forwards each event to it, so the
     * end-of-list check keeps running whatever the caller sets.
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    /** Runs on each scroll after the caller's OnScrollListener, before the end-of-list check. */
    protected void onScrolled(int first, int visible, int total) {
    }

    public void initFooter() {
        if (footer == null) {
            footer = hintRow("");
            addFooterView(footer, null, false);
            updateFooter();
        }
    }

    public void setLoadNextPageListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        initFooter();
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        updateFooter();
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /** Ends the page load; tip, when given, shows in the footer. */
    public void onLoadNextPageComplete(boolean success, Object tip) {
        loadingMore = false;
        updateFooter();
        if (footer != null && tip != null) {
            footer.setText(String.valueOf(tip));
        }
    }

    public void hideFooterView() {
        if (footer != null) {
            footer.setVisibility(View.GONE);
        }
    }

    private void loadNextPage() {
        if (hasMoreData && !loadingMore && !isRefreshing() && loadMoreListener != null) {
            loadingMore = true;
            updateFooter();
            loadMoreListener.onLoadMore();
        }
    }

    private void updateFooter() {
        if (footer != null) {
            footer.setVisibility(View.VISIBLE);
            footer.setText(loadingMore ? "加载中…" : hasMoreData ? "" : "没有更多了");
        }
    }
}
