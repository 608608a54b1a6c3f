/*
 * Replacement for the maker's shared library (com.fanzhou): the footer of a paged list. Once a
 * page has loaded (loadFinished) a tap, or loadMore when it comes into view, asks its listener for
 * the next page; showNoMore says all is loaded; while disabled it asks for nothing.
 */
package com.fanzhou.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class LoadMoreFooter extends TextView implements View.OnClickListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener listener;
    private boolean enabled;
    private boolean loading;

    public LoadMoreFooter(Context context) {
        super(context);
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER);
        setOnClickListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    public void setLoadEnable(boolean enable) {
        enabled = enable;
        setText(enable ? "点击加载更多" : "");
    }

    /** Asks the listener for the next page, unless disabled or already loading. */
    public void loadMore() {
        if (enabled && !loading && listener != null) {
            loading = true;
            setText("正在加载…");
            listener.onLoadMore();
        }
    }

    public void loadFinished() {
        loading = false;
        setLoadEnable(true);
    }

    public void showNoMore() {
        loading = false;
        enabled = false;
        setText("没有更多了");
    }

    @Override
    public void onClick(View v) {
        loadMore();
    }
}
