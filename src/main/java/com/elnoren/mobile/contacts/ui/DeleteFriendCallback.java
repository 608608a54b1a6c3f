/*
 * Runs after an unfollow request and reloads the list when the server returns result 1. Otherwise
 * it shows the server's error, or a default text when there is no message.
 */
package com.elnoren.mobile.contacts.ui;

import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.ActivityUtils;
import com.fanzhou.util.ToastUtils;

/**
 * After unfollowing a person: shows the list without them, or tells why it failed.
 */
class DeleteFriendCallback extends TaskCallback {
    final ContactListFragment2 fragment;

    DeleteFriendCallback(ContactListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPostExecute(Object result) {
        // Stops here once the host activity is finishing.
        if (ActivityUtils.isFinishing(fragment.getActivity())) {
            return;
        }
        TMsg<String> msg = (TMsg<String>) result;
        if (msg != null && msg.getResult() == 1) {
            fragment.refreshContacts();
        } else {
            ToastUtils.showText(fragment.getActivity(), msg == null ? "操作失败" : msg.getErrorMsg());
        }
    }
}
