package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.fanzhou.task.TaskCallback;

/** After the first contacts sync, shows the contacts home's organization row. */
class ContactsLoadListener extends TaskCallback {
    final DeptContactsFragment owner;

    ContactsLoadListener(DeptContactsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onPostExecute(Object loaded) {
        if (Boolean.TRUE.equals(loaded)) {
            owner.orgContactsView.setVisibility(View.VISIBLE);
        }
    }
}
