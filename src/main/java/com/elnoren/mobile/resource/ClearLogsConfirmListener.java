/*
 * Confirming the clear-all question empties the resource log store, then reloads the log rows so
 * the recent section is redrawn from the now empty store.
 */
package com.elnoren.mobile.resource;

import android.content.DialogInterface;

import com.elnoren.mobile.resource.store.ResourceLogStore;

/**
 * Clearing confirmed: the log of used resources is emptied.
 */
class ClearLogsConfirmListener implements DialogInterface.OnClickListener {
    final MineFragmentAdapterListener owner;

    ClearLogsConfirmListener(MineFragmentAdapterListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Unlike hiding or pinning, clearing is not given a user id.
        ResourceLogStore.getInstance(owner.fragment.getActivity()).clear();
        owner.fragment.loadLogs();
    }
}
