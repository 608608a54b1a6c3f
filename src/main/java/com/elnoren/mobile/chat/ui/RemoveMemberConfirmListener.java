package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.contacts.ContactPersonInfo;

/**
 * The removal confirmed: the person leaves the course's chat group, then the members are loaded
 * again from the chat server.
 */
class RemoveMemberConfirmListener implements DialogInterface.OnClickListener {
    final CourseGroupDetailFragment fragment;
    final ContactPersonInfo person;

    RemoveMemberConfirmListener(CourseGroupDetailFragment fragment, ContactPersonInfo person) {
        this.fragment = fragment;
        this.person = person;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.loadCourseMembers(person.getUid());
    }
}
