/*
 * Hides the list footer only when the list view is neither refreshing nor loading more, so a
 * footer in active use stays visible.
 */
package com.elnoren.mobile.note.ui;

/**
 * 未在刷新或加载时隐藏底部加载控件
 */
class LoadMoreCheckRunnable implements Runnable {

    final ShareDynamicFragment.DynamicListLoader holder;

    LoadMoreCheckRunnable(ShareDynamicFragment.DynamicListLoader holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        if (!holder.host.listView.isRefreshing() && !holder.host.listView.isLoadingMore()) {
            holder.host.listView.hideFooterView();
        }
    }

}
