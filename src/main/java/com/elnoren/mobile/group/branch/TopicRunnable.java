package com.elnoren.mobile.group.branch;

import android.util.Log;

import com.fanzhou.util.NetworkUtils;

/**
 * Fetches a topic list URL on the thread it runs on; a failure is logged. Nothing in the first
 * commit reads the answer, so it is not kept.
 */
class TopicRunnable implements Runnable {
    private final String url;

    TopicRunnable(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        try {
            NetworkUtils.get(url);
        } catch (Exception e) {
            Log.w("TopicRunnable", "topics not fetched: " + url, e);
        }
    }
}
