/*
 * Runnable that hides the fragment's loading view. Because it changes a view, it has to run on the
 * main thread.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

class HideProgressRunnable implements Runnable {
    final ResourceTopicListFragment fragment;

    HideProgressRunnable(ResourceTopicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.loadingView.setVisibility(View.GONE);
    }
}
