/*
 * Turns a pull on the person list, or a call to its setRefreshing, into a reload of the contacts
 * fragment.
 */
package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.contacts.widget.ContactsPersonList;

class PersonListRefreshListener implements ContactsPersonList.OnRefreshListener {
    final ContactsFragment owner;

    PersonListRefreshListener(ContactsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onRefresh() {
        // Reloads using the mode that is already current.
        this.owner.switchLoadMode(this.owner.currentMode);
    }
}
