/*
 * When the topic list asks to hide views, sets the fragment's search bar, tab layout and view
 * pager to GONE, which removes them from layout.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

class HideViewsCallback implements TopicListFragment.TopicListActionListener {
    final ResourceTopicListFragment fragment;

    HideViewsCallback(ResourceTopicListFragment resourceTopicListFragment) {
        fragment = resourceTopicListFragment;
    }

    @Override
    public void onHideViews() {
        fragment.searchBar.setVisibility(View.GONE);
        fragment.tabLayout.setVisibility(View.GONE);
        fragment.viewPager.setVisibility(View.GONE);
    }
}
