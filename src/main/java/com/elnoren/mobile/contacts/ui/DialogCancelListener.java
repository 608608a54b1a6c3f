/*
 * Closes the forward dialog without sending.
 */
package com.elnoren.mobile.contacts.ui;

import android.app.Dialog;
import android.content.DialogInterface;

/** Closes the contacts list's forward dialog without sending. */
class DialogCancelListener implements DialogInterface.OnClickListener {
    final ContactsFragment owner;
    final Dialog dialog;

    DialogCancelListener(ContactsFragment fragment, Dialog dialog) {
        this.owner = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        // Dismisses the dialog captured at construction, not the one passed in.
        dialog.dismiss();
    }
}
