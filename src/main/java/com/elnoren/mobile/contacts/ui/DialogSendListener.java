/*
 * Forwards to the person confirmed in the dialog by adding them to the fragment's pick and
 * starting the chat.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.contacts.ContactPersonInfo;

/** Forwards to the person confirmed: picks them and makes the chat. */
class DialogSendListener implements DialogInterface.OnClickListener {
    final ContactsFragment owner;
    final ConfirmDialog dialog;
    final ContactPersonInfo person;

    DialogSendListener(ContactsFragment fragment, ConfirmDialog dialog, ContactPersonInfo person) {
        this.owner = fragment;
        this.dialog = dialog;
        this.person = person;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        // The dialog closes before the chat is made.
        dialog.dismiss();
        // The person is added without a duplicate check, and createChat then reads the whole pick.
        owner.selectedPersons.add(person);
        owner.createChat();
    }
}
