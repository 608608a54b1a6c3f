/*
 * A tap on the picking list's footer asks the fragment for the next page through startLoadMore.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

class SearchFooterClickListener implements View.OnClickListener {
    final ConversationSelectFragment fragment;

    SearchFooterClickListener(ConversationSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startLoadMore();
    }
}
