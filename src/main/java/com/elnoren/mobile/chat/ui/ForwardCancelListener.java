/*
 * Dialog button handler that dismisses the ConfirmDialog passed to it, leaving the picking
 * fragment and its selection untouched so the user can pick again.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

/**
 * Closes the forward question.
 */
class ForwardCancelListener implements DialogInterface.OnClickListener {
    final ConversationSelectFragment fragment;
    final ConfirmDialog confirmDialog;

    ForwardCancelListener(ConversationSelectFragment fragment, ConfirmDialog confirmDialog) {
        this.fragment = fragment;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismisses the captured dialog rather than the dialog argument.
        confirmDialog.dismiss();
    }
}
