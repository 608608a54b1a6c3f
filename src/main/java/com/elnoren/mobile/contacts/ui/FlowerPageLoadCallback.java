/*
 * Task callback that appends a loaded page of flower data to ContactListFragment2.flowerDataList
 * and then calls prepareShareAsync. Nothing happens if the activity is finishing, the result is
 * null, or the TDataList has no data or no list. Pre-execute and progress events are ignored.
 */
package com.elnoren.mobile.contacts.ui;

import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TDataList;
import com.fanzhou.to.TList;
import com.fanzhou.util.ActivityUtils;

class FlowerPageLoadCallback extends TaskCallback {
    final ContactListFragment2 fragment;

    FlowerPageLoadCallback(ContactListFragment2 contactListFragment2) {
        this.fragment = contactListFragment2;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public void onUpdateProgress(Object obj) {
    }

    @Override
    public void onPostExecute(Object obj) {
        if (!ActivityUtils.isFinishing(this.fragment.getActivity()) && obj != null) {
            TDataList tDataList = (TDataList) obj;
            if (tDataList.getData() != null) {
                TList data = tDataList.getData();
                if (data.getList() != null) {
                    this.fragment.flowerDataList.addAll(data.getList());
                    this.fragment.prepareShareAsync();
                }
            }
        }
    }
}
