/*
 * The background step does no work, so the task only defers the per-person updates and the redraw
 * to a later turn of the main thread.
 */
package com.elnoren.mobile.contacts.ui;

import android.os.AsyncTask;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.fanzhou.util.ActivityUtils;

import java.util.List;

/**
 * Gives the persons the usage counts fetched, then sorts and shows the list again.
 */
class ShareAsyncTask extends AsyncTask<Void, Void, Void> {
    final ContactListFragment2 fragment;
    final List<ContactPersonInfo> persons;

    ShareAsyncTask(ContactListFragment2 fragment, List<ContactPersonInfo> persons) {
        this.fragment = fragment;
        this.persons = persons;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Every person is updated even when the activity is finishing; only the list refresh is
        // skipped then.
        for (ContactPersonInfo person : persons) {
            fragment.applyFlowerData(person);
        }
        if (!ActivityUtils.isFinishing(fragment.getActivity())) {
            fragment.refreshListState();
        }
    }
}
