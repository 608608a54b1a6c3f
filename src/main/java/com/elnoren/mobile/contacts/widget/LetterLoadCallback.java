/*
 * Task callback that collects each group's head pinyin in list order and hands the list to the
 * person list's letter bar, if one exists.
 */
package com.elnoren.mobile.contacts.widget;

import com.elnoren.mobile.contacts.ContactPersonGroup;
import com.fanzhou.task.TaskListenerAdapter;

import java.util.ArrayList;

/**
 * LetterLoadCallback.java
 *
 * Description:
 *	Task of load letters.
 */
class LetterLoadCallback extends TaskListenerAdapter {

	final ContactsPersonList personList;

	LetterLoadCallback(ContactsPersonList personList) {
		this.personList = personList;
	}
	
	@Override
	public void onPostExecute(Object result) {
		ArrayList<String> listLetter = new ArrayList<String>();
		// Reads groupList when it runs, so it must run after GroupLoadTask has replaced the
		// groups, as it does when passed as that task's callback.
		for (ContactPersonGroup pg : personList.groupList) {
			listLetter.add(pg.getHeadPinyin());
		}
		if (personList.letterBar != null) {
			personList.letterBar.setListLetter(listLetter);
		}
	}

}
