/*
 * Load-more handler for the member list; loadMembers works out the next page from how many members
 * are already held.
 */
package com.elnoren.mobile.contacts.ui;

import com.fanzhou.widget.PullToRefreshAndLoadListView;

class LoadNextPageListener implements PullToRefreshAndLoadListView.OnLoadMoreListener {
    final ContactListFragment owner;

    LoadNextPageListener(ContactListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadMore() {
        owner.loadMembers();
    }
}
