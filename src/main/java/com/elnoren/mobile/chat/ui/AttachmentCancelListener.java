package com.elnoren.mobile.chat.ui;

import android.view.View;

/**
 * Closes the send dialog.
 */
class AttachmentCancelListener implements View.OnClickListener {
    final ConversationSelectFragment fragment;

    AttachmentCancelListener(ConversationSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.attachmentDialog.dismiss();
    }
}
