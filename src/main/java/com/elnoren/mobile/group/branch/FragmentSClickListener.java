package com.elnoren.mobile.group.branch;

import android.view.View;

/**
 * Click handler that forwards every click to the fragment's loadGroupDetail.
 */
class FragmentSClickListener implements View.OnClickListener {
    final TestResourceTopicListFragment fragment;

    FragmentSClickListener(TestResourceTopicListFragment topicListFragment) {
        fragment = topicListFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadGroupDetail();
    }
}
