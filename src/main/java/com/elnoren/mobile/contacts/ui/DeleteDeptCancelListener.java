/*
 * Runs when a department delete is declined and closes the row's opened swipe actions, so the row
 * returns to its plain state.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

/** Keeps the department: closes the row's opened actions. */
class DeleteDeptCancelListener implements DialogInterface.OnClickListener {
    final ContactsFragment owner;

    DeleteDeptCancelListener(ContactsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.personList.closeOpenedItems();
    }
}
