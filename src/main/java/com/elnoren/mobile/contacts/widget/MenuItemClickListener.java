/*
 * Maps taps in the new-group menu to the owner's listener: row 0 creates a group and row 1 adds a
 * member, and each then closes the window.
 */
package com.elnoren.mobile.contacts.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

class MenuItemClickListener implements AdapterView.OnItemClickListener {

	final NewGroupPopup owner;
	final PopupWindow window;

	MenuItemClickListener(NewGroupPopup newGroupPopup, PopupWindow window) {
		owner = newGroupPopup;
		this.window = window;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Without a listener, or for any other row, the tap is ignored and the popup stays open.
		if (owner.listener != null) {
			if (position == 0) {
				owner.listener.onNewGroup();
				window.dismiss();
			} else if (position == 1) {
				owner.listener.onAddMember();
				window.dismiss();
			}
		}
	}
}
