/*
 * Sends the two actions of the new-group popup menu to the contacts fragment: a new group opens
 * the department builder, and adding a member opens the person builder.
 */
package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.contacts.widget.NewGroupPopup;

class ContactsActionListener implements NewGroupPopup.OnMenuActionListener {
    final ContactsFragment owner;

    ContactsActionListener(ContactsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onNewGroup() {
        this.owner.openBuildDept();
    }

    @Override
    public void onAddMember() {
        this.owner.openBuildPerson();
    }
}
