package com.elnoren.mobile.chat.ui;

/**
 * No group chat to show: the list gives its place to the empty tip.
 */
class EmptyConversationsRunnable implements Runnable {
    final LoadConversationsTask task;

    EmptyConversationsRunnable(LoadConversationsTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.fragment.listView.setVisibility(android.view.View.GONE);
    }
}
