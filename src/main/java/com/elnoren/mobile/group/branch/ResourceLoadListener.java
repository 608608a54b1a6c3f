/*
 * Turns GroupInfoLoader events into UI changes on a ResourceTopicListFragment. Start shows the
 * loading view, success and error hide it, and error also shows the message as a toast. Success
 * and data-change events refresh the current pager page, but only when that page is a
 * ResourceListFragment. Every callback does nothing once the fragment reports isFinishing.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

import com.elnoren.mobile.resource.Resource;
import com.fanzhou.util.ToastUtils;

import java.util.List;

class ResourceLoadListener implements GroupInfoLoader.GroupInfoListener {
    final ResourceTopicListFragment fragment;

    ResourceLoadListener(ResourceTopicListFragment resourceTopicListFragment) {
        fragment = resourceTopicListFragment;
    }

    @Override
    public void onLoadStart() {
        if (!fragment.isFinishing()) {
            fragment.loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadSuccess(Resource resource, List<Resource> children) {
        if (!fragment.isFinishing()) {
            fragment.loadingView.setVisibility(View.GONE);
            // Refreshes the current pager page when it is a ResourceListFragment.
            if (fragment.pagerAdapter != null && fragment.pagerAdapter.getItem(fragment.viewPager.getCurrentItem()) instanceof ResourceListFragment) {
                ((ResourceListFragment) fragment.pagerAdapter.getItem(fragment.viewPager.getCurrentItem())).refresh();
            }
        }
    }

    @Override
    public void onLoadError(Resource resource, String errorMsg) {
        if (!fragment.isFinishing()) {
            fragment.loadingView.setVisibility(View.GONE);
            ToastUtils.showText(fragment.mActivity, errorMsg);
        }
    }

    @Override
    public void onDataChanged() {
        // Same page check as in onLoadSuccess, but the loading view is left alone; a missing
        // adapter or any other page type means no refresh.
        if (!fragment.isFinishing() && fragment.pagerAdapter != null
                && fragment.pagerAdapter.getItem(fragment.viewPager.getCurrentItem()) instanceof ResourceListFragment) {
            ((ResourceListFragment) fragment.pagerAdapter.getItem(fragment.viewPager.getCurrentItem())).refresh();
        }
    }
}
