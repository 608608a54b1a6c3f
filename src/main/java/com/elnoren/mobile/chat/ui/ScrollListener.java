package com.elnoren.mobile.chat.ui;

import android.view.View;
import android.widget.AbsListView;

/**
 * While the list flings it is busy (reloads wait); the back-to-top button shows once the first
 * screen of rows is scrolled past.
 */
class ScrollListener implements AbsListView.OnScrollListener {
    final ConversationListFragment fragment;

    ScrollListener(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        fragment.busy = scrollState == SCROLL_STATE_FLING;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        fragment.toTopButton.setVisibility(visibleItemCount > 0 && firstVisibleItem >= visibleItemCount
                ? View.VISIBLE : View.GONE);
    }
}
