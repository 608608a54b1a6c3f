/*
 * Maps taps in the rank menu to the owner's listener by row: 0 sorts by rank, 1 starts a group
 * chat and 2 creates a group, and each then closes the window. Without a listener nothing happens
 * and the popup stays open.
 */
package com.elnoren.mobile.contacts.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

class RankMenuClickListener implements AdapterView.OnItemClickListener {

	final RankPopup owner;
	final PopupWindow window;

	RankMenuClickListener(RankPopup rankPopup, PopupWindow window) {
		owner = rankPopup;
		this.window = window;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (owner.listener != null) {
			if (position == 0) {
				owner.listener.onSortByRank();
				window.dismiss();
			} else if (position == 1) {
				owner.listener.onGroupChat();
				window.dismiss();
			} else if (position == 2) {
				owner.listener.onCreateGroup();
				window.dismiss();
			}
		}
	}
}
