/*
 * Turns scrolling of the group list into load-more requests on the fragment's footer.
 */
package com.elnoren.mobile.resource.home;

import android.widget.AbsListView;

/**
 * Scrolled to the footer, the list loads its next page.
 */
class GroupSearchScrollListener implements AbsListView.OnScrollListener {
    final GroupSearchFragment fragment;

    GroupSearchScrollListener(GroupSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // This holds once the last visible row reaches the end: first 10, 5 visible, total 15
        // gives 15 >= 15. Requiring visible rows skips calls made before any row is laid out.
        if (visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            fragment.loadMoreView.loadMore();
        }
    }
}
