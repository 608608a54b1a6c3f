/*
 * When the popup closes, sets the arrow on ContactListFragment2's title: a down-arrow drawable on
 * the right while currentGroupMode is non-zero, and no drawable at all in mode 0.
 */
package com.elnoren.mobile.contacts.ui;

import android.widget.PopupWindow;

import com.elnoren.mobile.R;

class PopupDismissListener2 implements PopupWindow.OnDismissListener {
    final ContactListFragment2 fragment;

    PopupDismissListener2(ContactListFragment2 contactListFragment2) {
        this.fragment = contactListFragment2;
    }

    @Override
    public void onDismiss() {
        if (this.fragment.currentGroupMode != 0) {
            this.fragment.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down, 0);
        } else {
            this.fragment.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }
}
