package com.elnoren.mobile.note.ui;

import android.view.View;

/**
 * 点击后回到列表顶部
 */
class RetryClickListener implements View.OnClickListener {

    final ShareDynamicFragment host;

    RetryClickListener(ShareDynamicFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.scrollToTop();
    }
}
