/*
 * Applies the select-all checkbox to the contacts list. It reads the box's checked state after the
 * tap, selects or unselects every adapter item to match, records that state on the fragment, and
 * then updates the shown selection count.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

class SelectAllClickListener implements View.OnClickListener {
    final ContactsFragment owner;

    SelectAllClickListener(ContactsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!this.owner.selectAllCheckBox.isChecked()) {
            this.owner.adapter.unselectAll();
            this.owner.setSelectAll(false);
        } else {
            this.owner.adapter.selectAll();
            this.owner.setSelectAll(true);
        }

        this.owner.updateSelectionCount();
    }

}
