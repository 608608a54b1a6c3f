package com.elnoren.mobile.chat.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The message list's main-thread work: MSG_REFRESH_LIST reloads the rows, MSG_REFRESH_CONVERSATION
 * rebuilds them through the manager.
 */
class ConversationHandler extends Handler {
    final ConversationListFragment fragment;

    ConversationHandler(ConversationListFragment fragment) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (fragment.isFinishing()) {
            return;
        }
        if (msg.what == ConversationListFragment.MSG_REFRESH_LIST) {
            fragment.reloadConversations();
        } else if (msg.what == ConversationListFragment.MSG_REFRESH_CONVERSATION) {
            fragment.reloadConversationList();
        }
    }
}
