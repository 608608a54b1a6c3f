/*
 * Reloads the group through the fragment whenever the bound view is clicked; it keeps no state
 * besides the fragment.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

class TestGroupReloadClickListener implements View.OnClickListener {
    final TestResourceTopicListFragment fragment;

    TestGroupReloadClickListener(TestResourceTopicListFragment topicListFragment) {
        fragment = topicListFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.reloadGroup();
    }
}
