/*
 * Confirm button of the send question: passes the fragment's selectedItems to one of two
 * forwarding paths.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

/**
 * Sends what is forwarded to the one conversation picked, or to each of them.
 */
class SendConfirmListener implements DialogInterface.OnClickListener {
    final ConversationSelectFragment fragment;
    final ConfirmDialog confirmDialog;

    SendConfirmListener(ConversationSelectFragment fragment, ConfirmDialog confirmDialog) {
        this.fragment = fragment;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Exactly one pick takes the single-conversation path; any other count, e.g. three or even
        // zero, goes to forwardMessages as a list.
        if (fragment.selectedItems.size() == 1) {
            fragment.forwardToConversation(fragment.selectedItems.get(0));
        } else {
            fragment.forwardMessages(fragment.selectedItems);
        }
    }
}
