package com.elnoren.mobile.contacts.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

/**
 * A group row of a FriendGroupPopup goes to the listener, then the popup closes; the footer row
 * (past the groups) is left to its own button.
 */
class GroupItemClickListener implements AdapterView.OnItemClickListener {
    final FriendGroupPopup owner;
    final PopupWindow window;

    GroupItemClickListener(FriendGroupPopup owner, PopupWindow window) {
        this.owner = owner;
        this.window = window;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < owner.groups.size()) {
            if (owner.listener != null) {
                owner.listener.onGroupSelected(owner.groups.get(position));
            }
            window.dismiss();
        }
    }
}
