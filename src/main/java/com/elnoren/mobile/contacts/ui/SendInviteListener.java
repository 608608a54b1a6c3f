/*
 * Confirm button of an invite dialog. It sends the invitation through the fragment's sendInvite
 * for the person captured when the dialog was built.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.contacts.ContactPersonInfo;

class SendInviteListener implements DialogInterface.OnClickListener {
    final ContactsFragment owner;
    final ContactPersonInfo person;

    SendInviteListener(ContactsFragment fragment, ContactPersonInfo person) {
        this.owner = fragment;
        this.person = person;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.sendInvite(person);
    }
}
