package com.elnoren.mobile.resource.home;

import com.fanzhou.widget.LoadMoreFooter;

/**
 * The footer asks for the next page of groups.
 */
class GroupSearchLoadMoreListener implements LoadMoreFooter.OnLoadMoreListener {
    final GroupSearchFragment fragment;

    GroupSearchLoadMoreListener(GroupSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        fragment.loadData();
    }
}
