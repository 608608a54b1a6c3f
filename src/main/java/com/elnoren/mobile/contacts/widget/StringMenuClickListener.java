/*
 * Routes a tap on a string menu row to the owner's listener by the row's position, then closes the
 * popup window.
 */
package com.elnoren.mobile.contacts.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

/**
 * Rows 0 to 4 of a StringListPopup call its listener's first to fifth option, then close it.
 */
class StringMenuClickListener implements AdapterView.OnItemClickListener {
    final StringListPopup owner;
    final String[] items;
    final PopupWindow window;

    StringMenuClickListener(StringListPopup owner, String[] items, PopupWindow window) {
        this.owner = owner;
        this.items = items;
        this.window = window;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The listener is read at tap time, so one set after the popup was built still gets the
        // tap.
        StringListPopup.OnStringMenuListener l = owner.listener;
        if (l != null) {
            if (position == 0) {
                l.onOptionOne();
            } else if (position == 1) {
                l.onOptionTwo();
            } else if (position == 2) {
                l.onOptionThree();
            } else if (position == 3) {
                l.onOptionFour();
            } else if (position == 4) {
                // A position past 4 matches no branch and calls nothing.
                l.onOptionFive();
            }
        }
        // The popup is dismissed in every case, even with no listener; for example, position 6
        // just closes it.
        window.dismiss();
    }
}
