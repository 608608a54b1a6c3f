/*
 * Runnable that hides the host fragment's sync header view when run.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

/**
 * 隐藏同步提示栏
 */
class HideProgressRunnable implements Runnable {

    final ShareDynamicFragment host;

    HideProgressRunnable(ShareDynamicFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.syncHeaderView.setVisibility(View.GONE);
    }

}
