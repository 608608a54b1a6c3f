/*
 * Passes the flowers fetched for the feed's authors to ShareDynamicFragment.updateFlowers.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.contacts.FlowerDataFetcher;
import com.elnoren.mobile.resource.flower.FriendFlowerData;

import java.util.List;

/**
 * Puts the flowers fetched for the feed's authors on its rows.
 */
class FlowerDataCallback implements FlowerDataFetcher.OnFetchListener {
    final ShareDynamicFragment host;

    FlowerDataCallback(ShareDynamicFragment host) {
        this.host = host;
    }

    @Override
    public void onFetch(boolean success, String error, List<FriendFlowerData> flowers) {
        // Failed fetches are dropped, and so are results that come after the host starts
        // finishing. The error text is not shown.
        if (success && !host.isFinishing()) {
            host.updateFlowers(flowers);
        }
    }
}
