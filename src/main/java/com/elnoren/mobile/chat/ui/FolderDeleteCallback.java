/*
 * After a folder delete task finishes, closes whichever list row is open and reloads the
 * conversations, whatever the result.
 */
package com.elnoren.mobile.chat.ui;

import com.fanzhou.task.TaskCallback;

class FolderDeleteCallback extends TaskCallback {
    final ConversationListFragment fragment;

    FolderDeleteCallback(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPostExecute(Object result) {
        fragment.listView.closeOpenedItem();
        fragment.reloadConversations();
    }
}
