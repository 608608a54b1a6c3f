/*
 * Negative-button handler for the delete confirmation dialog: it closes the ConfirmDialog it was
 * built with and does nothing else.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class DialogCancelListener implements DialogInterface.OnClickListener {

    final ResourceEditFragment owner;
    final ConfirmDialog dialog;

    DialogCancelListener(ResourceEditFragment owner, ConfirmDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismisses the stored ConfirmDialog, not the DialogInterface argument, so the constructor
        // must receive the dialog that is shown.
        this.dialog.dismiss();
    }
}
