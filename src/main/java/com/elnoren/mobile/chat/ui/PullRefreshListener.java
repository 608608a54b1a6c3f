/*
 * Reloads the conversation list when the list is pulled down.
 */
package com.elnoren.mobile.chat.ui;

import com.fanzhou.widget.SwipeListView2;

class PullRefreshListener implements SwipeListView2.OnRefreshListener {
    final ConversationListFragment fragment;

    PullRefreshListener(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.reloadConversationList();
    }
}
