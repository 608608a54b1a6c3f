/*
 * Restores the fragment's app bar to its saved offset. It takes the coordinator behavior of the
 * AppBarLayout, applies the stored appBarOffset, and then sends a nested pre-scroll through the
 * coordinator layout with x 0 and y 1.
 */
package com.elnoren.mobile.group.branch;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;

class AppBarScrollRunnable implements Runnable {
    final ResourceTopicListFragment fragment;

    AppBarScrollRunnable(ResourceTopicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The casts assume the app bar's layout params are CoordinatorLayout params. If no
        // behavior is attached, the check below makes the run a no-op.
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) this.fragment.appBarLayout.getLayoutParams()).getBehavior();
        if (behavior != null) {
            behavior.setTopAndBottomOffset(this.fragment.appBarOffset);
            behavior.onNestedPreScroll(this.fragment.coordinatorLayout, this.fragment.appBarLayout, null, 0, 1, new int[2]);
        }
    }
}
