/*
 * Callback for loading a department's persons. It shows the fragment's loading view while the task
 * runs and hands the result to the fragment's person list.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/** Shows the persons of a department loaded from the server (null: they could not be had). */
class PersonListCallback extends TaskCallback {
    final ContactsFragment owner;

    PersonListCallback(ContactsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onPreExecute() {
        owner.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onPostExecute(Object result) {
        owner.loadingView.setVisibility(View.GONE);
        // Both success and failure hide the spinner and end the pull refresh, so the list's
        // refreshing header never stays up after a load.
        owner.personList.onRefreshComplete();
        if (result == null) {
            ToastUtils.showText(owner.mActivity, "加载失败");
        }
        // A null result becomes an empty list after the failure toast, so showPersons always
        // receives a non-null list.
        owner.showPersons(result == null ? new ArrayList<ContactPersonInfo>() : (List<ContactPersonInfo>) result);
    }
}
