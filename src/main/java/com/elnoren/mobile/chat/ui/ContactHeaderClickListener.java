package com.elnoren.mobile.chat.ui;

import android.view.View;

class ContactHeaderClickListener implements View.OnClickListener {
    final ConversationListFragment fragment;

    ContactHeaderClickListener(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openContactsPicker();
    }
}
