package com.elnoren.mobile.group.branch;

import android.view.View;

/**
 * Click handler that forwards every click to the fragment's refreshPages.
 */
class FragmentRClickListener implements View.OnClickListener {
    final TestResourceTopicListFragment fragment;

    FragmentRClickListener(TestResourceTopicListFragment topicListFragment) {
        fragment = topicListFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.refreshPages();
    }
}
