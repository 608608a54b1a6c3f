package com.elnoren.mobile.contacts.ui;

import com.fanzhou.widget.PullToRefreshAndLoadListView;

class LoadMoreListener implements PullToRefreshAndLoadListView.OnLoadNextPageListener {

    final ClazzMemberFragment owner;

    LoadMoreListener(ClazzMemberFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadNextPage() {
        // The next page begins at the current member count, so each call fetches the following
        // PAGE_SIZE entries.
        owner.loadMembers();
    }
}
