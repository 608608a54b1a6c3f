/*
 * Completion callback for contact-cache loads; it redraws the fragment's list whatever the result.
 */
package com.elnoren.mobile.contacts.ui;

class NotifyAdapterCallback extends com.fanzhou.task.TaskCallback {
    final ContactListFragment owner;

    NotifyAdapterCallback(ContactListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPostExecute(Object result) {
        owner.adapter.notifyDataSetChanged();
    }
}
