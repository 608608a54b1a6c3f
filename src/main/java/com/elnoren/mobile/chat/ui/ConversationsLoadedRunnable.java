package com.elnoren.mobile.chat.ui;

/**
 * Group chats to show: the list is shown.
 */
class ConversationsLoadedRunnable implements Runnable {
    final LoadConversationsTask task;

    ConversationsLoadedRunnable(LoadConversationsTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.fragment.listView.setVisibility(android.view.View.VISIBLE);
    }
}
