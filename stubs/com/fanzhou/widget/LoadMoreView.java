/*
 * Replacement for the maker's shared library (com.fanzhou): the footer of a list that loads its
 * next page. startLoading shows "loading" and asks the listener for the page, unless loading is off
 * or already running; finishLoading waits for the next start (more may follow), noMoreData tells the end.
 */
package com.fanzhou.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class LoadMoreView extends TextView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener listener;
    private boolean loadEnable = true;
    private boolean loading;
    private boolean noMore;

    public LoadMoreView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    public void setLoadEnable(boolean loadEnable) {
        this.loadEnable = loadEnable;
    }

    public void startLoading() {
        if (!loadEnable || loading || noMore) {
            return;
        }
        loading = true;
        setText("正在加载…");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    public void finishLoading() {
        loading = false;
        noMore = false;
        setText("");
    }

    public void noMoreData() {
        loading = false;
        noMore = true;
        setText("没有更多了");
    }
}
