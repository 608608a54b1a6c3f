/*
 * Positive-button handler for the attachment dialog: it makes the given contact the only selected
 * person and sends the dialog's typed text and items through sendToChat.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.contacts.ContactPersonInfo;

class SendAttachmentListener implements DialogInterface.OnClickListener {
    final ContactListFragment owner;
    final ContactPersonInfo info;

    SendAttachmentListener(ContactListFragment owner, ContactPersonInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.attachmentDialog.dismiss();
        String msg = owner.attachmentDialog.getInputText();
        owner.selectedPersons.clear();
        owner.selectedPersons.add(info);
        // sendToChat turns the text and items into message bodies only in forward mode.
        owner.sendToChat(msg, owner.attachmentDialog.getItems());
    }
}
