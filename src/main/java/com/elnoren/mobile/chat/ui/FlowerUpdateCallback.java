/*
 * Task callback that redraws the course group detail fragment's member rows once a flower update
 * ends.
 */
package com.elnoren.mobile.chat.ui;

import com.fanzhou.task.TaskCallback;

/**
 * The members' flowers are known: their rows show them.
 */
class FlowerUpdateCallback extends TaskCallback {
    final CourseGroupDetailFragment fragment;

    FlowerUpdateCallback(CourseGroupDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPostExecute(Object result) {
        // The result is ignored; only a finishing screen stops the redraw.
        if (!fragment.isFinishing()) {
            fragment.memberAdapter.notifyDataSetChanged();
        }
    }
}
