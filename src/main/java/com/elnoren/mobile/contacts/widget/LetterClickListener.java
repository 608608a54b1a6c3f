/*
 * Scrolls the person list to the group of the tapped letter; the clicked view must be a
 * LetterView, because it is cast without a check.
 */
package com.elnoren.mobile.contacts.widget;

import android.view.View;

/**
 * LetterClickListener
 *
 * Description:
 *	Listener of letter clicked.
 */
class LetterClickListener implements View.OnClickListener {

	final ContactsPersonList personList;

	LetterClickListener(ContactsPersonList personList) {
		this.personList = personList;
	}

	@Override
	public void onClick(View v) {
		String s = ((LetterView) v).getLetter();
		personList.scrollToGroup(s);
	}

}
