/*
 * Scroll listener that shows the back-to-top view once the visible rows reach past loadedCount,
 * and shows the scroll tip when the header offset exceeds three screen heights.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;
import android.widget.AbsListView;

import com.elnoren.mobile.main.ScrollTipHelper;

/**
 * 列表滚动状态改变事件
 */
class ListScrollListener implements AbsListView.OnScrollListener {

    final ShareDynamicFragment host;

    ListScrollListener(ShareDynamicFragment host) {
        this.host = host;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, first visible 12 plus 8 visible gives 20; with loadedCount 18 the view
        // shows. A loadedCount of 0, as set on refresh, keeps it hidden.
        int availableCount = firstVisibleItem + visibleItemCount;
        if ((availableCount > host.loadedCount) && (totalItemCount > 0) && (host.loadedCount > 0)) {
            host.backTopView.setVisibility(View.VISIBLE);
        } else {
            host.backTopView.setVisibility(View.GONE);
        }

        int itemHeight = host.getHeaderOffset(firstVisibleItem);
        // An offset of -1 from the host is never treated as past three screens.
        if ((itemHeight != -1) && (itemHeight > host.screenHeight * 3) && (ScrollTipHelper.getInstance().isEnabled(host.mActivity))) {
            // 超过3屏
            ScrollTipHelper.getInstance().setState(0);
            ScrollTipHelper.getInstance().show();
        }
    }

}
