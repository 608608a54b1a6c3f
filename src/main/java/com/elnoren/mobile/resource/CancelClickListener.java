/*
 * Handles the negative button of the remove confirmation dialog by only dismissing it, so nothing
 * is deleted.
 */
package com.elnoren.mobile.resource;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final ResourceSubscribeManager manager;

    CancelClickListener(ResourceSubscribeManager resourceSubscribeManager) {
        manager = resourceSubscribeManager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
