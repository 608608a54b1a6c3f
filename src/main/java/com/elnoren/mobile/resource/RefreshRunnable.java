/*
 * Wraps a ResourceManager refresh in a Runnable so SubscribeCompleteListener can post it to
 * ResourceSubscribeManager.mainHandler after a subscribe finishes.
 */
package com.elnoren.mobile.resource;

import android.content.Context;

class RefreshRunnable implements Runnable {
    private final SubscribeCompleteListener listener;
    final Context context;

    RefreshRunnable(SubscribeCompleteListener subscribeCompleteListener, Context context1) {
        listener = subscribeCompleteListener;
        context = context1;
    }

    @Override
    public void run() {
        ResourceManager.getInstance().refresh(context);
    }
}
