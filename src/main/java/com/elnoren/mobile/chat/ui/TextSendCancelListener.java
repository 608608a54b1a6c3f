/*
 * Cancel button of the text send dialog, which shares the fragment's attachmentDialog field; the
 * picks stay untouched.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

/**
 * Closes the send dialog.
 */
class TextSendCancelListener implements View.OnClickListener {
    final ConversationSelectFragment fragment;

    TextSendCancelListener(ConversationSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.attachmentDialog.dismiss();
    }
}
