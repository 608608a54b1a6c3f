/*
 * Runs when the person delete dialog is confirmed and passes the captured person to
 * ContactsFragment.removePerson, which sends the delete request.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.contacts.ContactPersonInfo;

class DeletePersonConfirmListener implements DialogInterface.OnClickListener {
    final ContactsFragment owner;
    final ContactPersonInfo person;

    DeletePersonConfirmListener(ContactsFragment fragment, ContactPersonInfo person) {
        this.owner = fragment;
        this.person = person;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.removePerson(person);
    }
}
