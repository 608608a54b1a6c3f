package com.elnoren.mobile.chat.ui;

import android.view.View;

/**
 * A tap on the title bar opens the "+" menu.
 */
class MoreClickListener implements View.OnClickListener {
    final ConversationListFragment fragment;

    MoreClickListener(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showMoreMenu(fragment.rightButton);
    }
}
