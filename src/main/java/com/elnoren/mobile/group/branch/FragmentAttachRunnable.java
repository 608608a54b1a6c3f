/*
 * Runnable that adds one of the activity's two prebuilt fragments into the R.id.fragment
 * container, and does nothing when the activity is already finishing.
 */
package com.elnoren.mobile.group.branch;

import com.elnoren.mobile.R;

class FragmentAttachRunnable implements Runnable {
    final TestTopicListActivity activity;

    FragmentAttachRunnable(TestTopicListActivity testTopicListActivity) {
        activity = testTopicListActivity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            // A getHasRecs value of 0 adds the topic list fragment; any other value adds the
            // recommend fragment.
            if (activity.group.getHasRecs() == 0) {
                activity.getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragment, activity.topicListFragment)
                        .commit();
            } else {
                activity.getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragment, activity.recommendFragment)
                        .commit();
            }
        }
    }
}
