/*
 * Resets the title's trailing icon when a popup closes. With a non-zero sort mode, the down-arrow
 * drawable goes back to the right of the title text; with sort mode 0, all compound drawables are
 * cleared.
 */
package com.elnoren.mobile.contacts.ui;

import android.widget.PopupWindow;

import com.elnoren.mobile.R;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final ContactsFragment owner;

    PopupDismissListener(ContactsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onDismiss() {
        if (this.owner.sortMode != 0) {
            this.owner.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down, 0);
        } else {
            this.owner.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }
}
