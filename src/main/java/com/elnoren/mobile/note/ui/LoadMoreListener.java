/*
 * Load-more callback that asks the host to load the next page of dynamics, passing false as
 * RefreshListener also does.
 */
package com.elnoren.mobile.note.ui;

import com.fanzhou.widget.PullToRefreshAndLoadListView;

/**
 * 加载更多事件处理
 */
class LoadMoreListener implements PullToRefreshAndLoadListView.OnLoadMoreListener {

    final ShareDynamicFragment host;

    LoadMoreListener(ShareDynamicFragment host) {
        this.host = host;
    }

    @Override
    public void onLoadMore() {
        host.loadDynamicList(false);
    }

}
