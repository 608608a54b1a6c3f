/*
 * Shows the back-to-top control for tab 0 once the home web page scrolls past three screen heights
 * and BackTopHelper allows it.
 */
package com.elnoren.mobile.resource.home;

import android.webkit.WebView;

import com.elnoren.mobile.main.BackTopHelper;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;

class HomeScrollListener implements WebAppViewerFragment.OnScrollListener {

    final HomeFragment homeFragment;

    HomeScrollListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onScroll(WebView view) {
        // 滚动超过三屏时
        if (view.getScrollY() > homeFragment.screenHeight * 3 &&
                BackTopHelper.getInstance().canShow(homeFragment.mActivity)) {
            // Example: with a 1920px screen, the threshold is 5760px of scroll.
            BackTopHelper.getInstance().setTabIndex(0);
            BackTopHelper.getInstance().show();
        }
    }
}
