/*
 * On each live refresh, tells the controller's adapter that its data changed, so the visible rows
 * are rebound from current data.
 */
package com.elnoren.mobile.group.branch;

import com.elnoren.mobile.live.LiveRefresher;

class NotifyDataChangedCallback implements LiveRefresher.LiveRefreshListener {
    final TopicListFragment controller;

    NotifyDataChangedCallback(TopicListFragment topicListViewController) {
        controller = topicListViewController;
    }

    @Override
    public void onLiveRefresh() {
        controller.adapter.notifyDataSetChanged();
    }
}
