/*
 * When the controller asks, hides the fragment's search bar, tab layout and view pager together;
 * with GONE the three views also give up their layout space.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

class TabHideCallback implements TopicListViewController.TabVisibilityListener {
    final TestResourceTopicListFragment fragment;

    TabHideCallback(TestResourceTopicListFragment topicListFragment) {
        fragment = topicListFragment;
    }

    @Override
    public void hideTabs() {
        fragment.searchBar.setVisibility(View.GONE);
        fragment.tabLayout.setVisibility(View.GONE);
        fragment.viewPager.setVisibility(View.GONE);
    }
}
