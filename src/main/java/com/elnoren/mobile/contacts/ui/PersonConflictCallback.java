package com.elnoren.mobile.contacts.ui;

import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.ToastUtils;

/**
 * Tells the user when another person of the list bears the same name (result true).
 */
class PersonConflictCallback extends TaskCallback {
    final ContactListFragment2 fragment;

    PersonConflictCallback(ContactListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPostExecute(Object result) {
        if (Boolean.TRUE.equals(result)) {
            ToastUtils.showText(fragment.getActivity(), "列表中已有同名的人");
        }
    }
}
