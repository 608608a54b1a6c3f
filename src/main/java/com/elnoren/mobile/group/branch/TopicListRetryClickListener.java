/*
 * Starts loading the activity's group again on each click, so a failed load can be retried from
 * the bound view.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

class TopicListRetryClickListener implements View.OnClickListener {
    final TestTopicListActivity activity;

    TopicListRetryClickListener(TestTopicListActivity testTopicListActivity) {
        activity = testTopicListActivity;
    }

    @Override
    public void onClick(View v) {
        activity.loadGroup();
    }
}
