/*
 * Runnable that builds the fragment's tabs from a loaded list and the tab resource's root file
 * count, then hides the loading view. Because the tabs are populated first, the loading view stays
 * visible until they exist.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

import java.util.List;

class FragmentListUpdateTask implements Runnable {
    final TestResourceTopicListFragment fragment;
    final List list;
    final TestResourceTopicListFragment.TabResource resource;

    FragmentListUpdateTask(
            TestResourceTopicListFragment topicListFragment, List list,
            TestResourceTopicListFragment.TabResource tabResource
    ) {
        fragment = topicListFragment;
        this.list = list;
        resource = tabResource;
    }

    @Override
    public void run() {
        fragment.populateTabs(list, resource.getRootFilesCount());
        fragment.loadingView.setVisibility(View.GONE);
    }
}
