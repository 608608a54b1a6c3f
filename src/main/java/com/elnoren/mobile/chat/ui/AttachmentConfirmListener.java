package com.elnoren.mobile.chat.ui;

import android.view.View;

/**
 * Forwards the attachment with the message typed and the images picked to every conversation picked.
 */
class AttachmentConfirmListener implements View.OnClickListener {
    final ConversationSelectFragment fragment;

    AttachmentConfirmListener(ConversationSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.attachmentDialog.dismiss();
        fragment.forwardTextAndImages(fragment.selectedItems, fragment.attachmentDialog.getInputText(),
                fragment.attachmentDialog.getItems());
    }
}
