/*
 * Dialog button handler that deletes the captured conversation through the conversation list
 * fragment. It does not check which button was pressed, so it is meant only for the confirming
 * button.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.chat.ConversationInfo;

class DeleteFolderConfirmListener implements DialogInterface.OnClickListener {
    final ConversationListFragment fragment;
    final ConversationInfo conversation;

    DeleteFolderConfirmListener(ConversationListFragment fragment, ConversationInfo conversation) {
        this.fragment = fragment;
        this.conversation = conversation;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.deleteConversation(conversation);
    }
}
