/*
 * Positive-button handler for the delete confirmation dialog; a tap hands off to the owning
 * fragment's deleteSelected, which builds and sends the delete request.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final ResourceEditFragment owner;

    DeleteConfirmListener(ResourceEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.deleteSelected();
    }
}
