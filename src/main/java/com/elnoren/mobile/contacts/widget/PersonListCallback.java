/*
 * Forwards selection changes from the contacts adapter to the person list's selection listener,
 * passing the selected persons through as they are; with no listener set, the change is dropped.
 */
package com.elnoren.mobile.contacts.widget;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ui.ContactsAdapter;

import java.util.List;

class PersonListCallback implements ContactsAdapter.OnPersonsChangedListener {

	final ContactsPersonList personList;

	PersonListCallback(ContactsPersonList personList) {
		this.personList = personList;
	}

	/***
	 * 选中联系人变化
	 */
	@Override
	public void onPersonsChanged(List<ContactPersonInfo> personSelected) {
		if (personList.selectedListener != null) {
			personList.selectedListener.onSelectedChanged(personSelected);
		}
	}
}
