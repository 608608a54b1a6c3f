/*
 * Passes selection changes from the contacts person list on to the contacts fragment that owns it,
 * so its confirm button count follows the current pick.
 */
package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.widget.ContactsPersonList;

import java.util.List;

/** Recounts the contacts list's confirm button when its pick changes. */
class OnSelectedItemUpdateListener implements ContactsPersonList.OnSelectedItemUpdateListener {
    final ContactsFragment owner;

    OnSelectedItemUpdateListener(ContactsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onSelectedChanged(List<ContactPersonInfo> selected) {
        // The fragment's method takes no argument and works out the count itself; the list handed
        // in is not passed on.
        owner.updateSelectionCount();
    }
}
