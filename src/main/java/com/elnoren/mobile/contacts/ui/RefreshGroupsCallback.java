package com.elnoren.mobile.contacts.ui;

import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.ActivityUtils;

/**
 * After the person groups were loaded: shows the list again with them.
 */
class RefreshGroupsCallback extends TaskCallback {
    final ContactListFragment2 fragment;

    RefreshGroupsCallback(ContactListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPostExecute(Object result) {
        if (!ActivityUtils.isFinishing(fragment.getActivity())) {
            fragment.refreshContacts();
        }
    }
}
