/*
 * Fills in missing flower data for a list of persons on a background thread. Then, on the main
 * thread, it hides the loading view and refreshes the fragment's person list. A person who already
 * has flower data is skipped, and attachFlowerData is called for each of the rest.
 */
package com.elnoren.mobile.contacts.ui;

import android.os.AsyncTask;
import android.view.View;

import com.elnoren.mobile.contacts.ContactPersonInfo;

import java.util.ConcurrentModificationException;
import java.util.List;

class LoadFlowerDataTask extends AsyncTask<Void, Void, Void> {
    final ContactsFragment owner;
    /**
     * This is a raw list, cast to ContactPersonInfo elements while iterating. When it is null,
     * nothing is attached, but the list is still refreshed afterwards.
     */
    final List persons;

    LoadFlowerDataTask(ContactsFragment fragment, List list) {
        this.owner = fragment;
        this.persons = list;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadFlowerData(params);
    }

    @Override
    protected void onPostExecute(Void v) {
        onFlowerDataLoaded(v);
    }

    protected Void loadFlowerData(Void... params){
        if (this.persons != null) {
            try {
                for (ContactPersonInfo personInfo : (List<ContactPersonInfo>) this.persons) {
                    if (personInfo.getUserFlowerData() == null) {
                        owner.attachFlowerData(personInfo);
                    }
                }
            } catch (ConcurrentModificationException e) {
                // the list was changed while iterating; stop loading
            }
        }
        return null;
    }

    protected void onFlowerDataLoaded(Void v) {
        // This runs even when loading stopped early, so the list is refreshed with whatever flower
        // data was attached.
        this.owner.loadingView.setVisibility(View.GONE);
        owner.refreshPersonList();
    }
}
