package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.fanzhou.task.TaskCallback;

import java.util.List;

/**
 * The members' persons loaded: their rows get the names.
 */
class ContactsLoadCallback extends TaskCallback {
    final CourseGroupDetailFragment fragment;

    ContactsLoadCallback(CourseGroupDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onPostExecute(Object result) {
        if (result == null || fragment.isFinishing()) {
            return;
        }
        for (ContactPersonInfo loaded : (List<ContactPersonInfo>) result) {
            int index = fragment.allMembers.indexOf(loaded);
            if (index >= 0) {
                loaded.setManager(fragment.allMembers.get(index).getManager());
                fragment.allMembers.set(index, loaded);
            }
        }
        fragment.refreshMembers(false);
    }
}
