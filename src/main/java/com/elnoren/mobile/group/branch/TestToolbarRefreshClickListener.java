/*
 * Refreshes the fragment's pages on each click of the bound view, leaving all the work to
 * refreshPages.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

class TestToolbarRefreshClickListener implements View.OnClickListener {
    final TestResourceTopicListFragment fragment;

    TestToolbarRefreshClickListener(TestResourceTopicListFragment topicListFragment) {
        fragment = topicListFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.refreshPages();
    }
}
