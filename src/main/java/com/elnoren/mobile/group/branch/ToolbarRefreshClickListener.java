/*
 * Click handler that calls the fragment's refreshFragments on each click. It holds no state beyond
 * the fragment reference.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

class ToolbarRefreshClickListener implements View.OnClickListener {
    final ResourceTopicListFragment fragment;

    ToolbarRefreshClickListener(ResourceTopicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.refreshFragments();
    }
}
