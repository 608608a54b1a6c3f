/*
 * Positive button of the forward confirmation dialog for one person.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.contacts.ContactPersonInfo;

/**
 * Forwards to the person confirmed: a chat with them gets what is forwarded.
 */
class ShareConfirmCallback implements DialogInterface.OnClickListener {
    final ContactListFragment2 fragment;
    final ConfirmDialog dialog;
    final ContactPersonInfo person;

    ShareConfirmCallback(ContactListFragment2 fragment, ConfirmDialog dialog, ContactPersonInfo person) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.person = person;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        dialog.dismiss();
        // createChatWithSelection takes no argument, so the person reaches it only through
        // selectedPersons. The add must come before the call, or the chat would be made without
        // them.
        fragment.selectedPersons.add(person);
        fragment.createChatWithSelection();
    }
}
