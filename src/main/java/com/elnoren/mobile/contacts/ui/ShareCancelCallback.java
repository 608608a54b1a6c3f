/*
 * Negative button of the forward confirmation. It closes the dialog and leaves the fragment's
 * selection untouched, so no chat is created.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

/**
 * Cancels forwarding to a person.
 */
class ShareCancelCallback implements DialogInterface.OnClickListener {
    final ContactListFragment2 fragment;
    final ConfirmDialog dialog;

    ShareCancelCallback(ContactListFragment2 fragment, ConfirmDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        // Dismisses the ConfirmDialog held from construction, not the DialogInterface passed in.
        dialog.dismiss();
    }
}
