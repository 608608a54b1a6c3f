/*
 * Builds an intent carrying the activity's static course info and starts it through
 * ActivityLauncher, so the result comes back to the activity under REQUEST_COURSE_DETAIL.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.app.ActivityLauncher;

class CourseInfoClickListener implements View.OnClickListener {
    final CourseChatActivity activity;

    CourseInfoClickListener(CourseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, CourseGroupDetailFragment.class);
        intent.putExtra("courseInfo", CourseChatActivity.courseInfo);
        // courseInfo is read from the static field of CourseChatActivity.
        ActivityLauncher.startForResult(activity, intent, CourseChatActivity.REQUEST_COURSE_DETAIL);
    }
}
