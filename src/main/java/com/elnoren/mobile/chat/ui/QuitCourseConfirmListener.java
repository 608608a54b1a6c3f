/*
 * On confirmation, quits the course by passing its id to exitCourse; the button pressed is not
 * checked.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

class QuitCourseConfirmListener implements DialogInterface.OnClickListener {
    final CourseGroupDetailFragment fragment;

    QuitCourseConfirmListener(CourseGroupDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.exitCourse(fragment.courseInfo.getCourseid());
    }
}
