package com.elnoren.mobile.group.branch;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;

/**
 * Reapplies a stored scroll offset to the fragment's app bar: it sets topAndBottomOffset on the
 * AppBarLayout.Behavior taken from its CoordinatorLayout params, then calls onNestedPreScroll with
 * a dy of 1 and a scratch consumed array.
 */
class OffsetRunnable implements Runnable {
    final TestResourceTopicListFragment fragment;

    OffsetRunnable(TestResourceTopicListFragment testResourceTopicListFragment) {
        fragment = testResourceTopicListFragment;
    }

    @Override
    public void run() {
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams)
                fragment.appBarLayout.getLayoutParams()).getBehavior();
        // When the layout params carry no behavior, nothing is changed.
        if (behavior != null) {
            behavior.setTopAndBottomOffset(fragment.topAndBottomOffset);
            behavior.onNestedPreScroll(fragment.coordinatorLayout, fragment.appBarLayout, null, 0,
                    1, new int[2]);
        }
    }
}
