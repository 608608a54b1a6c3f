/*
 * After the background step, copies the fetched usage counts onto each member shown through
 * applyFlowerData and redraws the adapter.
 */
package com.elnoren.mobile.contacts.ui;

import android.os.AsyncTask;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.fanzhou.util.ActivityUtils;

import java.util.List;

/**
 * Gives the members shown the usage counts fetched, then redraws the list.
 */
class FlowerRefreshTask extends AsyncTask<Void, Void, Void> {
    final ContactListFragment owner;
    final List<ContactPersonInfo> persons;

    FlowerRefreshTask(ContactListFragment owner, List<ContactPersonInfo> persons) {
        this.owner = owner;
        this.persons = persons;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // The members get their counts even when the activity is finishing.
        for (ContactPersonInfo person : persons) {
            owner.applyFlowerData(person);
        }
        // The redraw is skipped once the host activity is finishing.
        if (!ActivityUtils.isFinishing(owner.getActivity())) {
            owner.adapter.notifyDataSetChanged();
        }
    }
}
