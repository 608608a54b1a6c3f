/*
 * Applies the result of a contact deletion request to the contacts fragment. While the task runs
 * it shows the loading view. On a TMsg result code of 1, it either reloads every contact or,
 * inside a department, removes the person from the shown list and redraws it. On failure it shows
 * the server error or a default message. Only one toast appears per result, because the reload
 * path shows its toast and returns early.
 */
package com.elnoren.mobile.contacts.ui;

import android.text.TextUtils;
import android.view.View;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.ToastUtils;

import java.util.List;

/**
 * Listener for deleting a contact; unlike the department callbacks it never touches a local store.
 */
class DeletePersonCallback extends TaskCallback {
    final ContactsFragment owner;
    final ContactPersonInfo person;

    DeletePersonCallback(ContactsFragment fragment, ContactPersonInfo personInfo) {
        this.owner = fragment;
        this.person = personInfo;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        this.owner.loadingView.setVisibility(View.VISIBLE);
        this.owner.loadImage.setVisibility(View.GONE);

    }

    @Override
    public void onPostExecute(Object result) {
        this.owner.loadingView.setVisibility(View.GONE);
        TMsg msg = (TMsg) result;
        // A null result only hides the spinner, with no toast.
        if (msg != null) {
            String desc = null;
            if (msg.getResult() == 1) {
                desc = (String) msg.getMsg();
                if (TextUtils.isEmpty(desc)) {
                    desc = "删除联系人成功";
                }

                List<ContactPersonInfo> personList = this.owner.personList.getList_person();
                // With no current department, the whole list is reloaded through loadAllContacts
                // rather than edited, and reloadPending is cleared first.
                if (this.owner.currentDept == null) {
                    this.owner.reloadPending = false;
                    ToastUtils.showText(this.owner.mActivity, desc);
                    this.owner.loadAllContacts();
                    return;
                }

                // Inside a department, the fragment's current list is edited in place by object
                // equality and passed back to showPersons to redraw. If that list is null, only
                // the toast follows.
                if (personList != null) {
                    personList.remove(this.person);
                    this.owner.showPersons(personList);
                }
            } else {
                // The server's error text is used in preference to the default failure text.
                String error = msg.getErrorMsg();
                desc = TextUtils.isEmpty(error) ? "删除联系人失败" : error;
            }

            ToastUtils.showText(this.owner.mActivity, desc);
        }
    }
}
