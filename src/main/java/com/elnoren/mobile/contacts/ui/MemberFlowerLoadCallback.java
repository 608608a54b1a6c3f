/*
 * Receives the result of the flower-count fetch started by loadFlowerData, appends the returned
 * entries to the fragment's flowerDataList and then calls refreshFlowerData.
 */
package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.resource.flower.FriendFlowerData;
import com.fanzhou.to.TDataList;
import com.fanzhou.to.TList;
import com.fanzhou.util.ActivityUtils;

class MemberFlowerLoadCallback extends com.fanzhou.task.TaskCallback {
    final ContactListFragment owner;

    MemberFlowerLoadCallback(ContactListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public void onUpdateProgress(Object progress) {
    }

    @Override
    public void onPostExecute(Object result) {
        // Nothing happens when the host is finishing or the task produced no result.
        if (ActivityUtils.isFinishing(owner.getActivity()) || result == null) {
            return;
        }
        TDataList<FriendFlowerData> data = (TDataList) result;
        if (data.getData() != null) {
            TList<FriendFlowerData> fd = data.getData();
            if (fd.getList() != null) {
                // Appended rather than replaced, since loadFlowerData clears the list before each
                // fetch.
                owner.flowerDataList.addAll(fd.getList());
                owner.refreshFlowerData();
            }
        }
    }
}
