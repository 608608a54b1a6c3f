/*
 * Builds contact groups for a ContactsPersonList off the main thread and applies them on the main
 * thread. Before the work starts, the list's load listener is told that loading began. In the
 * background, persons go either into letter groups or into one group holding everyone, collected
 * in the passed list. Afterwards the list's groups are replaced and its adapter is refreshed and
 * expanded, then the load listener and the optional callback are told that loading finished.
 */
package com.elnoren.mobile.contacts.widget;

import android.os.AsyncTask;

import com.elnoren.mobile.contacts.ContactGroupUtils;
import com.elnoren.mobile.contacts.ContactPersonGroup;
import com.fanzhou.task.AsyncTaskListener;

import java.util.ArrayList;

class GroupLoadTask extends AsyncTask<Void, Void, Void> {

	final ContactsPersonList personList;

	final ArrayList groups;
	final AsyncTaskListener callback;

	GroupLoadTask(ContactsPersonList personList, ArrayList groups, AsyncTaskListener callback) {
		this.personList = personList;
		this.groups = groups;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		if (personList.loadListener != null) {
			personList.loadListener.onLoadStart();
		}
	}

	@Override
	protected Void doInBackground(Void... params) {

		if (personList.groupByLetter) {
			groups.addAll(ContactGroupUtils.groupByHeadPinyin(personList.persons));
		} else {
			ContactPersonGroup allPersons = new ContactPersonGroup(null);
			// A new list holds a snapshot of the persons, so later changes to personList.persons
			// do not alter this group.
			allPersons.setPersonList(new ArrayList(personList.persons));// 全部人员
			groups.add(allPersons);
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// 应用Group
		personList.groupList.clear();
		personList.groupList.addAll(groups);
		if (personList.listAdapter != null) {
			personList.listAdapter.notifyDataSetChanged();
			// 展开组
			for (int i = 0; i < personList.listAdapter.getGroupCount(); i++) {
				personList.expandGroup(i);
			}

			if (personList.listAdapter.getGroupCount() == 0) {
				personList.showEmptyView();
			} else {
				// With groups present, completion is reported 50 ms later through RefreshRunnable
				// and not directly.
				personList.handler.postDelayed(new RefreshRunnable(this), 50);
			}
		}
		if (personList.loadListener != null) {
			personList.loadListener.onLoadFinish();
		}
		if (callback != null) {
			callback.onPostExecute(null);
		}
	}

}
