/*
 * Redraws the contacts fragment's list adapter when a task finishes, whatever the task returned.
 * Other callback stages keep TaskCallback's behaviour.
 */
package com.elnoren.mobile.contacts.ui;

import com.fanzhou.task.TaskCallback;

class RefreshAdapterCallback extends TaskCallback {
    final ContactsFragment owner;

    RefreshAdapterCallback(ContactsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onPostExecute(Object result) {
        this.owner.adapter.notifyDataSetChanged();
    }
}
