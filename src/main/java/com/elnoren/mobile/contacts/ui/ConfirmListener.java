package com.elnoren.mobile.contacts.ui;

import com.fanzhou.widget.ConfirmView;

class ConfirmListener implements ConfirmView.OnConfirmListener {
    final ContactsFragment owner;

    ConfirmListener(ContactsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onConfirm() {
        // Reloads using the mode that is already current.
        this.owner.switchLoadMode(this.owner.currentMode);
    }
}
