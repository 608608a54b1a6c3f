/*
 * Treats a click on the bound view as the back key by calling the activity's onBackPressed.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

class TopicListBackClickListener implements View.OnClickListener {
    final TestTopicListActivity activity;

    TopicListBackClickListener(TestTopicListActivity testTopicListActivity) {
        activity = testTopicListActivity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
