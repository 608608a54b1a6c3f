package com.elnoren.mobile.contacts.widget;

import android.view.View;
import android.widget.PopupWindow;

/**
 * The edit footer of a FriendGroupPopup: closes it and asks the listener to edit the groups.
 */
class EditGroupClickListener implements View.OnClickListener {
    final FriendGroupPopup owner;
    final PopupWindow window;

    EditGroupClickListener(FriendGroupPopup owner, PopupWindow window) {
        this.owner = owner;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
        if (owner.listener != null) {
            owner.listener.onEditGroups();
        }
    }
}
