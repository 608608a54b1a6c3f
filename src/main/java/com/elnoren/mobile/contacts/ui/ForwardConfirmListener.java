/*
 * Positive-button handler of the forward confirmation dialog built in
 * ClazzListFragment.showForwardConfirm. It dismisses the dialog first, then calls
 * forwardAttachments with the conversation fixed when the dialog was created; ForwardCallback
 * later reports the outcome and finishes the activity.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.chat.ConversationInfo;

class ForwardConfirmListener implements DialogInterface.OnClickListener {
    final ConfirmDialog confirmDialog;
    final ConversationInfo conversationInfo;
    final ClazzListFragment fragment;

    ForwardConfirmListener(ClazzListFragment clazzListFragment, ConfirmDialog confirmDialog, ConversationInfo conversationInfo) {
        this.fragment = clazzListFragment;
        this.confirmDialog = confirmDialog;
        this.conversationInfo = conversationInfo;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.confirmDialog.dismiss();
        this.fragment.forwardAttachments(this.conversationInfo);
    }
}
