/*
 * Positive-button handler for the forward confirmation: it dismisses the dialog it was built with,
 * makes the given contact the only selected person and sends through sendSelected.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.contacts.ContactPersonInfo;

class ConfirmSendListener implements DialogInterface.OnClickListener {
    final ContactListFragment owner;
    final ConfirmDialog dialog;
    final ContactPersonInfo info;

    ConfirmSendListener(ContactListFragment owner, ConfirmDialog dialog, ContactPersonInfo info) {
        this.owner = owner;
        this.dialog = dialog;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The stored ConfirmDialog is dismissed rather than the callback argument.
        this.dialog.dismiss();
        owner.selectedPersons.clear();
        owner.selectedPersons.add(info);
        owner.sendSelected();
    }
}
