package com.elnoren.mobile.chat.ui;

/**
 * Ends the footer's loading once a page of found contacts is shown.
 */
class EmptyStateRunnable implements Runnable {
    final ConversationListFragment fragment;

    EmptyStateRunnable(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.listView.loadMoreComplete();
    }
}
