/*
 * Answers the cancel button of the member-removal question by closing the ConfirmDialog given at
 * construction, so no member is removed.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class RemoveMemberCancelListener implements DialogInterface.OnClickListener {
    final CourseGroupDetailFragment fragment;
    final ConfirmDialog confirmDialog;

    RemoveMemberCancelListener(CourseGroupDetailFragment fragment, ConfirmDialog confirmDialog) {
        this.fragment = fragment;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The stored dialog is closed, not the DialogInterface argument.
        confirmDialog.dismiss();
    }
}
