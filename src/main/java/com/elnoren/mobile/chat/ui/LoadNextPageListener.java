/*
 * Asks the fragment for the next contact page, using the search key fixed when the listener was
 * built.
 */
package com.elnoren.mobile.chat.ui;

import com.fanzhou.widget.SwipeListView2;

class LoadNextPageListener implements SwipeListView2.LoadNextPageListener {
    final ConversationListFragment fragment;
    final String key;

    LoadNextPageListener(ConversationListFragment fragment, String key) {
        this.fragment = fragment;
        this.key = key;
    }

    @Override
    public void onLoadNextPage() {
        fragment.loadContactPage(key);
    }
}
