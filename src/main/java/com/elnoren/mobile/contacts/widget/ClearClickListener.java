/*
 * Click handler for the dialog's clear icon; it empties the dialog's input field, which
 * GroupNameDialog leaves package-visible for this.
 */
package com.elnoren.mobile.contacts.widget;

import android.view.View;

class ClearClickListener implements View.OnClickListener {

	final GroupNameDialog dialog;

	ClearClickListener(GroupNameDialog groupNameDialog) {
		dialog = groupNameDialog;
	}

	@Override
	public void onClick(View v) {
		dialog.contentEdit.setText("");
	}

}
