/*
 * Opens the sort popup anchored at the tapped view and updates the fragment's title bar with true,
 * but only when the fragment's sort mode is not 0. Otherwise the tap does nothing.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

class PopupAnchorClickListener implements View.OnClickListener {
    final ContactsFragment owner;

    PopupAnchorClickListener(ContactsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        if (this.owner.sortMode != 0) {
            this.owner.showSortPopup(v);
            this.owner.updateTitleBar(true);
        }
    }
}
