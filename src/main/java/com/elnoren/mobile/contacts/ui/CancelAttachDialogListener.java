/*
 * Negative-button handler for the attachment send dialog; it only dismisses the fragment's
 * attachmentDialog and leaves the selection unchanged.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

class CancelAttachDialogListener implements DialogInterface.OnClickListener {
    final ContactListFragment owner;

    CancelAttachDialogListener(ContactListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.attachmentDialog.dismiss();
    }
}
