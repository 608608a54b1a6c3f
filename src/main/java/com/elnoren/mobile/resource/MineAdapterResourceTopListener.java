/*
 * Confirming the unpin question sets this entry's top sign to 0 in the resource log store for the
 * current user, then reloads the logs so the entry drops out of the pinned ones; markLogTop does
 * the reverse with 1.
 */
package com.elnoren.mobile.resource;

import android.content.DialogInterface;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.resource.store.ResourceLogStore;
import com.elnoren.mobile.resource.ui.ResourceLog;

/**
 * Unpinning confirmed: the entry is no longer often used.
 */
class MineAdapterResourceTopListener implements DialogInterface.OnClickListener {
    final MineFragmentAdapterListener owner;
    final ResourceLog log;

    MineAdapterResourceTopListener(MineFragmentAdapterListener owner, ResourceLog log) {
        this.owner = owner;
        this.log = log;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The user id comes from the fragment's activity, the same key markLogTop and the hide
        // action use.
        ResourceLogStore.getInstance(owner.fragment.getActivity()).setTopSign(ApiUrls.getUid(owner.fragment.getActivity()), log, 0);
        owner.fragment.loadLogs();
    }
}
