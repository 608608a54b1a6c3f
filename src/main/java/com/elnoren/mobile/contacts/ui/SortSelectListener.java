/*
 * Applies a unit chosen in the popup by switching the fragment's group mode to that index, then
 * refreshing the title with updateTitle(false).
 */
package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.contacts.widget.UnitPopup;

class SortSelectListener implements UnitPopup.OnUnitSelectListener {
    final ContactListFragment2 fragment;

    SortSelectListener(ContactListFragment2 contactListFragment2) {
        this.fragment = contactListFragment2;
    }

    @Override
    public void onUnitSelected(int i) {
        this.fragment.switchGroupMode(i);
        this.fragment.updateTitle(false);
    }
}
