package com.elnoren.mobile.chat.ui;

import android.view.View;

/**
 * Sends the attachment with the message typed and the images picked to the conversation (or each) picked.
 */
class SingleAttachmentConfirmListener implements View.OnClickListener {
    final ConversationSelectFragment fragment;

    SingleAttachmentConfirmListener(ConversationSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.attachmentDialog.dismiss();
        String text = fragment.attachmentDialog.getInputText();
        if (fragment.selectedItems.size() == 1) {
            fragment.forwardImagesToConversation(fragment.selectedItems.get(0), text, fragment.attachmentDialog.getItems());
        } else {
            fragment.forwardTextAndImages(fragment.selectedItems, text, fragment.attachmentDialog.getItems());
        }
    }
}
