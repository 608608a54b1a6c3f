package com.elnoren.mobile.chat.ui;

import com.fanzhou.widget.SwipeListView2;

class ContactsNextPageListener implements SwipeListView2.LoadNextPageListener {
    final ConversationSelectFragment fragment;

    ContactsNextPageListener(ConversationSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadNextPage() {
        fragment.loadContactPage();
    }
}
