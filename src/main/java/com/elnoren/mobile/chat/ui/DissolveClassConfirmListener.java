/*
 * Dialog handler that shows the course detail screen's loading view and starts the course task for
 * the fragment's class.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;
import android.view.View;

/**
 * The teacher confirmed: the class is dissolved on the server.
 */
class DissolveClassConfirmListener implements DialogInterface.OnClickListener {
    final CourseGroupDetailFragment fragment;

    DissolveClassConfirmListener(CourseGroupDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The loading view is shown before the task starts, so the pending request is visible at
        // once.
        fragment.loadingView.setVisibility(View.VISIBLE);
        // The true flag passes the dissolve case to QuitCourseTask together with the class id.
        new QuitCourseTask(fragment, true).execute(fragment.courseInfo.getClassid());
    }
}
