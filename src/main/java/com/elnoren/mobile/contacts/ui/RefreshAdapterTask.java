package com.elnoren.mobile.contacts.ui;

import com.fanzhou.task.TaskCallback;

/**
 * Ignores the task result and only redraws the adapter when the task completes.
 */
class RefreshAdapterTask extends TaskCallback {
    final ContactsFragment owner;

    RefreshAdapterTask(ContactsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onPostExecute(Object result) {
        this.owner.adapter.notifyDataSetChanged();
    }
}
