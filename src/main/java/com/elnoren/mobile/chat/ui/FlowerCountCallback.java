/*
 * Task callback that stores a loaded flower list on the course group detail fragment and redraws
 * its member list.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.resource.flower.UserFlower;
import com.fanzhou.task.TaskCallback;

import java.util.List;

/**
 * The flowers of the group's members, kept by the screen.
 */
class FlowerCountCallback extends TaskCallback {
    final CourseGroupDetailFragment fragment;

    FlowerCountCallback(CourseGroupDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onPostExecute(Object result) {
        // Null results and a finishing screen are ignored, so the previous flowers stay.
        if (result != null && !fragment.isFinishing()) {
            // Unchecked cast: the task must deliver a List of UserFlower, or later reads fail.
            fragment.flowers = (List<UserFlower>) result;
            fragment.memberAdapter.notifyDataSetChanged();
        }
    }
}
