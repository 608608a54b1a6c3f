/*
 * Negative-button handler for the forward confirmation built in
 * ClazzListFragment.showForwardConfirm; clicking it just dismisses the dialog it was given, so no
 * attachments are sent.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class CancelClickListener implements DialogInterface.OnClickListener {
    final ConfirmDialog confirmDialog;
    final ClazzListFragment fragment;

    CancelClickListener(ClazzListFragment clazzListFragment, ConfirmDialog confirmDialog) {
        this.fragment = clazzListFragment;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.confirmDialog.dismiss();
    }
}
