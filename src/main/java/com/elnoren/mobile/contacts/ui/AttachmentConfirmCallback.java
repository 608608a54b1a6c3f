/*
 * On the dialog's confirm button, dismisses the fragment's attachment dialog, adds the person to
 * the fragment's chosen persons and starts the chat.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.contacts.ContactPersonInfo;

/**
 * Sends the attachment to the person, with the message and images added in the dialog.
 */
class AttachmentConfirmCallback implements DialogInterface.OnClickListener {
    final ContactListFragment2 fragment;
    final ContactPersonInfo person;

    AttachmentConfirmCallback(ContactListFragment2 fragment, ContactPersonInfo person) {
        this.fragment = fragment;
        this.person = person;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.attachmentDialog.dismiss();
        // The person joins selectedPersons before startCreateChat runs; the text and items are
        // read from the dialog after it is dismissed.
        fragment.selectedPersons.add(person);
        fragment.startCreateChat(fragment.attachmentDialog.getInputText(), fragment.attachmentDialog.getItems());
    }
}
