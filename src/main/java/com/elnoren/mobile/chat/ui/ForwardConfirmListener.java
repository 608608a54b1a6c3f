/*
 * Dialog button handler that hands the picking fragment's selected conversations to its
 * forwardMessages.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

/**
 * Forwards the messages and attachments to every conversation picked.
 */
class ForwardConfirmListener implements DialogInterface.OnClickListener {
    final ConversationSelectFragment fragment;
    final ConfirmDialog confirmDialog;

    ForwardConfirmListener(ConversationSelectFragment fragment, ConfirmDialog confirmDialog) {
        this.fragment = fragment;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // selectedItems is read at click time, not when the listener was built, so later selection
        // changes are included.
        fragment.forwardMessages(fragment.selectedItems);
    }
}
