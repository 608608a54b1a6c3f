package com.elnoren.mobile.chat.ui;

import android.view.View;

import com.elnoren.mobile.chat.bean.ChatMessageBody;

/**
 * Forwards the message with the text typed and the images picked to the conversation (or each) picked.
 */
class TextSendConfirmListener implements View.OnClickListener {
    final ConversationSelectFragment fragment;
    final ChatMessageBody body;

    TextSendConfirmListener(ConversationSelectFragment fragment, ChatMessageBody body) {
        this.fragment = fragment;
        this.body = body;
    }

    @Override
    public void onClick(View v) {
        fragment.attachmentDialog.dismiss();
        String text = fragment.attachmentDialog.getInputText();
        if (fragment.selectedItems.size() == 1) {
            fragment.forwardBodyToConversation(fragment.selectedItems.get(0), text, body, fragment.attachmentDialog.getItems());
        } else {
            fragment.forwardBodyAndImages(fragment.selectedItems, text, body, fragment.attachmentDialog.getItems());
        }
    }
}
