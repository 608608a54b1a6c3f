/*
 * Adjusts the fragment's header when the view pager selects a page and ignores scroll progress and
 * scroll state changes. The page right after the group's topic index is handled differently from
 * all the others.
 */
package com.elnoren.mobile.group.branch;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class TopicPageChangeListener implements ViewPager.OnPageChangeListener {
    final TestResourceTopicListFragment fragment;

    TopicPageChangeListener(TestResourceTopicListFragment topicListFragment) {
        fragment = topicListFragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // When the position equals topicIndex + 1, e.g. page 3 for topic index 2, the second right
        // button is hidden and the app bar collapsed. Any other page shows the button, expands the
        // app bar and hides the soft keyboard through the title view's window token when the input
        // method is active.
        fragment.rightButton2.setVisibility(position == fragment.group.getTopicIndex() + 1 ? View
                .GONE : View.VISIBLE);
        if (position == fragment.group.getTopicIndex() + 1) {
            fragment.appBarLayout.setExpanded(false);
        } else {
            fragment.appBarLayout.setExpanded(true);
            InputMethodManager imm = (InputMethodManager) fragment.titleView.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(fragment.titleView.getApplicationWindowToken(), 0);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {}
}
