package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.contacts.ContactPersonInfo;

/** Forwards the attachment to the person, with the text and images added in the dialog. */
class AttachmentSendListener implements DialogInterface.OnClickListener {
    final ContactsFragment owner;
    final ContactPersonInfo person;

    AttachmentSendListener(ContactsFragment fragment, ContactPersonInfo person) {
        this.owner = fragment;
        this.person = person;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        owner.sendDialog.dismiss();
        owner.selectedPersons.add(person);
        owner.startCreateChat(owner.sendDialog.getInputText(), owner.sendDialog.getItems());
    }
}
