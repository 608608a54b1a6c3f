package com.elnoren.mobile.group.branch;

import android.support.v4.view.ViewPager;

/**
 * Selecting the page titled "聊天室" collapses the app bar. Any other page expands it and hides the
 * keyboard. The fragment's buttons are updated after either case.
 */
class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    final ResourceTopicListFragment fragment;

    TabPageChangeListener(ResourceTopicListFragment resourceTopicListFragment) {
        fragment = resourceTopicListFragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        int inputIndex = fragment.pagerAdapter.indexOfTitle("聊天室");
        if (position == inputIndex) {
            fragment.appBarLayout.setExpanded(false);
        } else {
            fragment.appBarLayout.setExpanded(true);
            fragment.hideKeyboard();
        }
        fragment.updateButtons();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
