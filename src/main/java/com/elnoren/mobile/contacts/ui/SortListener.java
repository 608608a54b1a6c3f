/*
 * Applies a sort mode picked in the unit popup to the contacts fragment, then updates the title
 * bar with false, the opposite of the flag used when the sort popup is opened.
 */
package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.contacts.widget.UnitPopup;

class SortListener implements UnitPopup.OnUnitSelectListener {
    final ContactsFragment owner;

    SortListener(ContactsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onUnitSelected(int sortMode) {
        this.owner.setSortMode(sortMode);
        this.owner.updateTitleBar(false);
    }
}
