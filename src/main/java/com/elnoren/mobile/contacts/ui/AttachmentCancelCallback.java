/*
 * Dismisses the fragment's attachment dialog when its cancel button is clicked, and sends nothing.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

/**
 * Cancels sending the attachment.
 */
class AttachmentCancelCallback implements DialogInterface.OnClickListener {
    final ContactListFragment2 fragment;

    AttachmentCancelCallback(ContactListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.attachmentDialog.dismiss();
    }
}
