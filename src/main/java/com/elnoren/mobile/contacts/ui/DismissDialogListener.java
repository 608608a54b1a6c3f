/*
 * Negative-button handler for the forward confirmation dialog; it dismisses the stored
 * ConfirmDialog and nothing else, so the selection stays as it was.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final ContactListFragment owner;
    final ConfirmDialog dialog;

    DismissDialogListener(ContactListFragment owner, ConfirmDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
    }
}
