/*
 * Mirrors a resource load on the fragment's screen: the loading view is shown on start and hidden
 * on completion or failure, with the failure reason shown as an error toast. A completed load or
 * an explicit refresh makes the tab page currently shown in the view pager reload itself. Every
 * callback does nothing once the fragment is finishing.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

import com.elnoren.mobile.resource.Resource;
import com.fanzhou.util.ToastUtils;

import java.util.List;

class ResourceLoadCallback implements GroupInfoLoader.GroupInfoListener {
    final TestResourceTopicListFragment fragment;

    ResourceLoadCallback(TestResourceTopicListFragment topicListFragment) {
        fragment = topicListFragment;
    }

    @Override
    public void onLoadStart() {
        if (!fragment.isFinishing()) {
            fragment.loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadComplete(Resource resource, List<Resource> list) {
        if (!fragment.isFinishing()) {
            fragment.loadingView.setVisibility(View.GONE);
            // With no pager adapter yet there is no tab to refresh. getItem at the pager's current
            // index gives the visible page, which is cast to TabContentFragment, so every page
            // must be of that type.
            if (fragment.pagerAdapter != null) {
                TabContentFragment tcf = (TabContentFragment) fragment.pagerAdapter.getItem(fragment.viewPager.getCurrentItem());
                tcf.refresh();
            }
        }

    }

    @Override
    public void onLoadFailed(Resource resource, String reason) {
        if (!fragment.isFinishing()) {
            fragment.loadingView.setVisibility(View.GONE);
            ToastUtils.showErrorText(fragment.mActivity, reason);
        }
    }

    @Override
    public void onRefresh() {
        if (!fragment.isFinishing() && fragment.pagerAdapter != null) {
            TabContentFragment tcf = (TabContentFragment) fragment.pagerAdapter.getItem(fragment.viewPager.getCurrentItem());
            tcf.refresh();
        }
    }
}
