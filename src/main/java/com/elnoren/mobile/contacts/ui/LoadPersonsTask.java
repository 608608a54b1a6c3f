/*
 * Loads the contacts fragment's people from the local stores on a background thread, along with
 * its departments when the department list is shown, and then renders them. doInBackground writes
 * the departments straight into the fragment and returns the person list, or null. onPostExecute
 * hides the loading view and chooses between showing the data, showing the empty tip, or falling
 * back to loadAllContacts. The refresh flag decides whether that fallback happens.
 */
package com.elnoren.mobile.contacts.ui;

import android.os.AsyncTask;
import android.view.View;

import com.elnoren.mobile.common.ContactsModes;
import com.elnoren.mobile.contacts.ContactPersonInfo;

import java.util.ArrayList;
import java.util.List;

class LoadPersonsTask extends AsyncTask<Void, Void, List<ContactPersonInfo>> {
    final ContactsFragment owner;
    /**
     * When false, an empty local result calls loadAllContacts instead of showing the empty tip.
     */
    final boolean refresh;

    LoadPersonsTask(ContactsFragment fragment, boolean refresh) {
        this.owner = fragment;
        this.refresh = refresh;
    }

    @Override
    protected void onPreExecute() {
        owner.loadingView.setVisibility(View.VISIBLE);
        owner.loadImage.setVisibility(View.GONE);

    }

    @Override
    protected List<ContactPersonInfo> doInBackground(Void... params) {
        if (owner.showDeptList) {
            // The flag passed to both queries is true in every list mode except read-only. This
            // assignment happens on the background thread.
            owner.departments = owner.departmentDao.queryAll(owner.listMode != ContactsModes.MODE_READ_ONLY);
        }

        List<ContactPersonInfo> personList = owner.personDao.queryAll(owner.listMode != ContactsModes.MODE_READ_ONLY);
        if (personList != null && !personList.isEmpty()) {
            for (ContactPersonInfo personInfo : personList) {
                // Every loaded person gets show type 1, and in read-only mode deletion is switched
                // off for each person.
                personInfo.setShowType(1);
                if (owner.listMode == ContactsModes.MODE_READ_ONLY) {
                    personInfo.setCanDel(false);
                }
            }
            return personList;
        }

        // An empty list is returned as null, so onPostExecute only has to handle one form of
        // empty.
        return null;
    }

    @Override
    protected void onPostExecute(List<ContactPersonInfo> result) {
        showPersons(result);
    }

    protected void showPersons(List<ContactPersonInfo> personList) {
        owner.loadingView.setVisibility(View.GONE);
        // The empty case needs both no persons and no departments; departments alone still take
        // the data path.
        if ((personList == null || personList.isEmpty()) && (owner.departments == null || owner.departments.isEmpty())) {
            if (!refresh) {
                owner.loadAllContacts();
                return;
            } else {
                // The arrow is shown only in read-only mode, and a new empty list clears whatever
                // was shown before.
                owner.setNoListTipVisible(true);
                if (owner.listMode == ContactsModes.MODE_READ_ONLY) {
                    owner.arrowView.setVisibility(View.VISIBLE);
                } else {
                    owner.arrowView.setVisibility(View.GONE);
                }

                owner.showPersons(new ArrayList<>());
                owner.noDataTipText.setText("亲，还没有添加联系人哦，\n快去创建通讯录吧");
                owner.noDataTipText.setVisibility(View.VISIBLE);
            }
        } else {
            owner.refreshPersonDescs(personList);
            owner.showPersons(personList);
            owner.setNoListTipVisible(false);
            // reloadPending is set only on this path; the delete and quit callbacks clear it.
            owner.reloadPending = true;
        }

        // The early return for a non-refresh empty result skips this step. For example, a refresh
        // in edit mode with no people hides the right button, while read-only mode always shows
        // it.
        if (personList != null && !personList.isEmpty() || owner.listMode == ContactsModes.MODE_READ_ONLY) {
            owner.rightButton.setVisibility(View.VISIBLE);
        } else {
            owner.rightButton.setVisibility(View.GONE);
        }

    }
}
