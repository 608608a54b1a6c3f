/*
 * Click handler for the retry control. Each click asks the fragment to run loadGroupInfo again; it
 * keeps no state beyond the fragment reference.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

class GroupInfoRetryClickListener implements View.OnClickListener {
    final ResourceTopicListFragment fragment;

    GroupInfoRetryClickListener(ResourceTopicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.loadGroupInfo();
    }
}
