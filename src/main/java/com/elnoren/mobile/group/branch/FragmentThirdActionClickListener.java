package com.elnoren.mobile.group.branch;

import android.view.View;

class FragmentThirdActionClickListener implements View.OnClickListener {
    final ResourceTopicListFragment fragment;

    FragmentThirdActionClickListener(ResourceTopicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Delegates the click to refreshFragments on the fragment and keeps no state.
        this.fragment.refreshFragments();
    }
}
