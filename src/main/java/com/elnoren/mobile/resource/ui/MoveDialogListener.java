package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

/**
 * When the move dialog closes, the move and delete buttons show the selection again.
 */
class MoveDialogListener implements DialogInterface.OnDismissListener {

    final ResourceEditFragment owner;

    MoveDialogListener(ResourceEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.updateButtons();
    }
}
