/*
 * Click handler that closes the popup window it was built with; UnitPopup attaches it to the area
 * around its list.
 */
package com.elnoren.mobile.contacts.widget;

import android.view.View;
import android.widget.PopupWindow;

class DismissClickListener implements View.OnClickListener {

	final UnitPopup owner;
	final PopupWindow window;

	DismissClickListener(UnitPopup unitPopup, PopupWindow window) {
		owner = unitPopup;
		this.window = window;
	}

	@Override
	public void onClick(View v) {
		window.dismiss();
	}

}
