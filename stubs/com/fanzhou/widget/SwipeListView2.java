/*
 * Replacement for the maker's shared library (com.fanzhou): a SwipeListView with a load-more
 * footer (pages load when the end is reached, or on a tap when auto-load is off) and rows that a
 * long press slides open; pull-to-refresh comes from PullToRefreshListView.
 */
package com.fanzhou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

public class SwipeListView2 extends SwipeListView {

    /** Also a PullToRefreshAndLoadListView.OnLoadMoreListener, so a null listener names this one. */
    public interface LoadNextPageListener extends OnLoadMoreListener {
        void onLoadNextPage();

        @Override
        default void onLoadMore() {
            onLoadNextPage();
        }
    }

    private boolean openLongClick;
    private boolean hasMoreData;
    private boolean autoLoad = true;
    private boolean loadingMore;
    private boolean footerLoading;
    private TextView footer;
    private LoadNextPageListener loadNextPageListener;

    public SwipeListView2(Context context, AttributeSet attrs) {
        super(context, attrs);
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

    // ---- load more ----

    public void addLoadMoreFooter() {
        if (footer == null) {
            footer = hintRow("");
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
    protected void onScrolled(int first, int visible, int total) {
        if (autoLoad && footer != null && total > 0 && first + visible >= total) {
            loadNextPage();
        }
    }
}
