/*
 * Turns any message into a new conversation load for the picking fragment, run on the fragment's
 * executor.
 */
package com.elnoren.mobile.chat.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the (debounced) conversation loads of the picking list.
 */
class ConversationSelectHandler extends Handler {
    final ConversationSelectFragment fragment;

    ConversationSelectHandler(ConversationSelectFragment fragment) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Skipping a shut-down executor avoids the rejection it would throw.
        if (!fragment.executor.isShutdown()) {
            new ConversationSelectLoadTask(fragment).executeOnExecutor(fragment.executor);
        }
    }
}
