package com.elnoren.mobile.contacts.widget;

import android.view.View;
import android.widget.AdapterView;

/**
 * Hands a tapped row of a GroupMenuPopup to its listener, by position.
 */
class GroupMenuItemClickListener implements AdapterView.OnItemClickListener {
    final GroupMenuPopup owner;

    GroupMenuItemClickListener(GroupMenuPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (owner.listener != null) {
            owner.listener.onSelect(position);
        }
    }
}
