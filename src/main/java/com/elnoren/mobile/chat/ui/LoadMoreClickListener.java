/*
 * Loads the next members of a course group when the "more" view is tapped.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

class LoadMoreClickListener implements View.OnClickListener {
    final CourseGroupDetailFragment fragment;

    LoadMoreClickListener(CourseGroupDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadMore();
    }
}
