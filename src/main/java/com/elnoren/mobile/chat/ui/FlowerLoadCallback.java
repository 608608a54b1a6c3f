package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.fanya.flower.model.MoocMemberItem;
import com.fanzhou.task.TaskCallback;

import java.util.List;

/**
 * The course's flower items loaded: their counts are refreshed for the member rows.
 */
class FlowerLoadCallback extends TaskCallback {
    final CourseGroupDetailFragment fragment;

    FlowerLoadCallback(CourseGroupDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onPostExecute(Object result) {
        if (result != null && !fragment.isFinishing()) {
            fragment.updateFlowers((List<MoocMemberItem>) result);
        }
    }
}
