/*
 * Scrolls the feed back to its top through ShareDynamicFragment.scrollToTop when the clicked view
 * is tapped.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

/**
 * 点击后回到列表顶部
 */
class BackTopClickListener implements View.OnClickListener {

    final ShareDynamicFragment host;

    BackTopClickListener(ShareDynamicFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.scrollToTop();
    }
}
