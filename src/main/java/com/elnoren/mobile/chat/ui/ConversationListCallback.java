package com.elnoren.mobile.chat.ui;

import com.fanzhou.task.TaskCallback;

/**
 * The rows were rebuilt: ends the pull-to-refresh and reloads the list.
 */
class ConversationListCallback extends TaskCallback {
    final ConversationListFragment fragment;

    ConversationListCallback(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPostExecute(Object result) {
        if (!fragment.isFinishing()) {
            fragment.listView.refreshComplete();
            fragment.reloadConversations();
        }
    }
}
