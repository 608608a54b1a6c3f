/*
 * Task callback that tells ContactListFragment2's list adapter to redraw once the task finishes,
 * ignoring the task's result.
 */
package com.elnoren.mobile.contacts.ui;

import com.fanzhou.task.TaskCallback;

class RedrawFollowListCallback extends TaskCallback {
    final ContactListFragment2 fragment;

    RedrawFollowListCallback(ContactListFragment2 contactListFragment2) {
        this.fragment = contactListFragment2;
    }

    @Override
    public void onPostExecute(Object obj) {
        this.fragment.listAdapter.notifyDataSetChanged();
    }
}
