/*
 * Hides the spinner and pull state once the contacts sync ends, warns when it failed, then reloads
 * the list from the local store.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.ToastUtils;

/** After the contacts sync, shows the list again from the local store. */
class ContactsLoadCallback extends TaskCallback {
    final ContactsFragment owner;

    ContactsLoadCallback(ContactsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onPreExecute() {
        owner.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPostExecute(Object loaded) {
        owner.loadingView.setVisibility(View.GONE);
        owner.personList.onRefreshComplete();
        // Anything but Boolean.TRUE, null included, counts as a failed sync.
        if (!Boolean.TRUE.equals(loaded)) {
            ToastUtils.showText(owner.mActivity, "同步通讯录失败");
        }
        // Runs on failure too, so the list still shows what the store holds.
        owner.startLoadTask(true);
    }
}
