/*
 * Task callback for loading ContactListFragment2's person list. It shows the progress bar before
 * the task. Afterwards, if the activity is still alive and attached, it records that a load
 * happened, ends the list's loading state and applies the person list.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.ActivityUtils;

class FollowListLoadCallback extends TaskCallback {
    final ContactListFragment2 fragment;

    FollowListLoadCallback(ContactListFragment2 contactListFragment2) {
        this.fragment = contactListFragment2;
    }

    @Override
    public void onPreExecute() {
        this.fragment.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPostExecute(Object obj) {
        if (!ActivityUtils.isFinishing(this.fragment.mActivity) && this.fragment.getActivity() != null) {
            this.fragment.hasLoadedOnce = true;
            this.fragment.personListView.onLoadComplete();
            this.fragment.applyPersonList();
        }
    }
}
