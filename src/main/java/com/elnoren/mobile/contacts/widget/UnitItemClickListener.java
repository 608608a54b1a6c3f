/*
 * Handles taps in the unit chooser: a row other than the current one notifies the listener, if one
 * is set, and closes the window.
 */
package com.elnoren.mobile.contacts.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

class UnitItemClickListener implements AdapterView.OnItemClickListener {

	final UnitPopup owner;
	final PopupWindow window;

	UnitItemClickListener(UnitPopup unitPopup, PopupWindow window) {
		owner = unitPopup;
		this.window = window;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping the row that is already selected does nothing and leaves the popup open.
		if (owner.selectedIndex != position) {
			if (owner.listener != null) {
				owner.listener.onUnitSelected(position);
			}			
			
			window.dismiss();
		}
	}
}
