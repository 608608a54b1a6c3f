/*
 * Forwards every RecyclerView scroll state change to the controller without the new state value,
 * so the controller reads any scroll state it needs itself.
 */
package com.elnoren.mobile.group.branch;

import android.support.v7.widget.RecyclerView;

class ScrollStateListener extends RecyclerView.OnScrollListener {
    final TopicListFragment controller;

    ScrollStateListener(TopicListFragment topicListViewController) {
        controller = topicListViewController;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        controller.handleScrollStateChanged();
    }
}
