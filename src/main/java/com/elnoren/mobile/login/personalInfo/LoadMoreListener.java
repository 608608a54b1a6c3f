package com.elnoren.mobile.login.personalInfo;

import com.fanzhou.widget.LoadMoreView;

/**
 * Loads the next page when the footer starts loading.
 */
class LoadMoreListener implements LoadMoreView.OnLoadMoreListener {
    private final BasicInfoFragment host;

    LoadMoreListener(BasicInfoFragment host) {
        this.host = host;
    }

    @Override
    public void onLoadMore() {
        host.loadDynamicList();
    }
}
