/*
 * Confirming the hide question deletes this entry from the resource log store under the current
 * user's id, then restarts the log load so the row disappears from the list.
 */
package com.elnoren.mobile.resource;

import android.content.DialogInterface;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.resource.store.ResourceLogStore;
import com.elnoren.mobile.resource.ui.ResourceLog;

/**
 * Hiding confirmed: the entry leaves the log.
 */
class HideLogConfirmListener implements DialogInterface.OnClickListener {
    final MineFragmentAdapterListener owner;
    final ResourceLog log;

    HideLogConfirmListener(MineFragmentAdapterListener owner, ResourceLog log) {
        this.owner = owner;
        this.log = log;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ResourceLogStore.getInstance(owner.fragment.getActivity()).delete(ApiUrls.getUid(owner.fragment.getActivity()), log);
        // Reloading is needed because the adapter's rows come from the fragment's logItems, which
        // only a new load refills.
        owner.fragment.loadLogs();
    }
}
