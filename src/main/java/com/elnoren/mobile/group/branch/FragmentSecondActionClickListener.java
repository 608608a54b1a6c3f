package com.elnoren.mobile.group.branch;

import android.view.View;

class FragmentSecondActionClickListener implements View.OnClickListener {
    final ResourceTopicListFragment fragment;

    FragmentSecondActionClickListener(ResourceTopicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Delegates the click to reloadGroup on the fragment and keeps no state.
        this.fragment.reloadGroup();
    }
}
