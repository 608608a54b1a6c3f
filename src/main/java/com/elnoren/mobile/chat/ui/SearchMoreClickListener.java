/*
 * A tap on a search section's "more" row has the message list rebuild its contact results for the
 * keyword captured at construction.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

class SearchMoreClickListener implements View.OnClickListener {
    final ConversationListFragment fragment;
    final String key;

    SearchMoreClickListener(ConversationListFragment fragment, String key) {
        this.fragment = fragment;
        this.key = key;
    }

    @Override
    public void onClick(View v) {
        fragment.initContactList(key);
    }
}
