/*
 * Runnable that smoothly scrolls the host's list view back to its first row.
 */
package com.elnoren.mobile.note.ui;

/**
 * 滚动到列表顶部
 */
class ScrollToTopRunnable implements Runnable {

    final ShareDynamicFragment host;

    ScrollToTopRunnable(ShareDynamicFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.listView.smoothScrollToPosition(0);
    }

}
