/*
 * Runnable that reloads the held fragment's conversations when run, unless the fragment reports it
 * is finishing.
 */
package com.elnoren.mobile.chat.ui;

class RefreshRunnable implements Runnable {
    final ConversationListFragment fragment;

    RefreshRunnable(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // A run arriving after the fragment started finishing does nothing.
        if (!fragment.isFinishing()) {
            fragment.reloadConversations();
        }
    }
}
