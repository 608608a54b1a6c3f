package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

/**
 * The removal confirmed: the members are loaded again from the chat server. (The first commit
 * hands this listener no person, so nothing names whom to remove.)
 */
class RemoveMemberConfirmListener implements DialogInterface.OnClickListener {
    final CourseGroupDetailFragment fragment;

    RemoveMemberConfirmListener(CourseGroupDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.loadCourseMembers();
    }
}
