/*
 * Gathers the uids of members with no name, which are the rows built from the uid alone, and posts
 * them to the fragment's handler for loadContacts. Nothing is posted when every member already has
 * a name.
 */
package com.elnoren.mobile.chat.ui;

import android.text.TextUtils;

import com.elnoren.mobile.contacts.ContactPersonInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the members shown by uid only and has their persons loaded on the screen's thread.
 */
class MemberSyncThread extends Thread {
    final CourseGroupDetailFragment fragment;
    final List<ContactPersonInfo> members;

    MemberSyncThread(CourseGroupDetailFragment fragment, List<ContactPersonInfo> members) {
        this.fragment = fragment;
        this.members = members;
    }

    @Override
    public void run() {
        final List<String> missing = new ArrayList<String>();
        for (ContactPersonInfo person : members) {
            // An empty name marks a row shown by uid only.
            if (TextUtils.isEmpty(person.getName())) {
                missing.add(person.getUid());
            }
        }
        if (!missing.isEmpty()) {
            // loadContacts runs on the handler's thread, not on this one.
            fragment.handler.post(new Runnable() {
                @Override
                public void run() {
                    fragment.loadContacts(missing);
                }
            });
        }
    }
}
