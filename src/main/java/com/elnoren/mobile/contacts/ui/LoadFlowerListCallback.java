/*
 * Receives a TDataList of flower data for the contacts fragment, appends its items to the
 * fragment's flowerDataList, and asks the fragment to apply them. The pre-execute and progress
 * callbacks are left empty.
 */
package com.elnoren.mobile.contacts.ui;

import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TDataList;
import com.fanzhou.to.TList;
import com.fanzhou.util.ActivityUtils;

class LoadFlowerListCallback extends TaskCallback {
    final ContactsFragment owner;

    LoadFlowerListCallback(ContactsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public void onUpdateProgress(Object obj) {
    }

    @Override
    public void onPostExecute(Object result) {
        // The result is dropped when the activity is finishing or the result is null. The data
        // level and the list level are each null-checked too.
        if (!ActivityUtils.isFinishing(this.owner.getActivity()) && result != null) {
            TDataList flowerList = (TDataList) result;
            if (flowerList.getData() != null) {
                TList list = flowerList.getData();
                if (list.getList() != null) {
                    // Items are appended, not replaced, so each call adds to what earlier calls
                    // stored.
                    this.owner.flowerDataList.addAll(list.getList());
                    this.owner.refreshFlowerData();
                }
            }
        }
    }
}
