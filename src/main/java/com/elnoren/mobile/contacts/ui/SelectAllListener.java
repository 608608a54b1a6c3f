/*
 * Reacts to the select-all box: checking selects every shown contact, unchecking clears the person
 * selection, then the label, rows and confirm button are refreshed; selected groups are left
 * unchanged.
 */
package com.elnoren.mobile.contacts.ui;

import android.widget.CompoundButton;

class SelectAllListener implements CompoundButton.OnCheckedChangeListener {
    final ContactListFragment owner;

    SelectAllListener(ContactListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Cleared first, so checking again does not add duplicate entries.
            owner.selectedPersons.clear();
            owner.selectedPersons.addAll(owner.displayedContacts);
            owner.updateSelectAllText(true);
        } else {
            owner.selectedPersons.clear();
            owner.updateSelectAllText(false);
        }
        owner.adapter.notifyDataSetChanged();
        owner.updateConfirmButton();
    }
}
