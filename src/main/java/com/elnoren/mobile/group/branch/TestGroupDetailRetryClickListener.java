/*
 * Retries by asking the fragment to load the group detail again each time the bound view is
 * clicked.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

class TestGroupDetailRetryClickListener implements View.OnClickListener {
    final TestResourceTopicListFragment fragment;

    TestGroupDetailRetryClickListener(TestResourceTopicListFragment topicListFragment) {
        fragment = topicListFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadGroupDetail();
    }
}
