package com.elnoren.mobile.login.personalInfo;

import android.support.v7.widget.RecyclerView;

/**
 * Starts loading the next page once the end of the list shows.
 */
class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    private final BasicInfoFragment host;

    LoadMoreScrollListener(BasicInfoFragment host) {
        this.host = host;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (!recyclerView.canScrollVertically(1)) {
            host.loadMoreView.startLoading();
        }
    }
}
