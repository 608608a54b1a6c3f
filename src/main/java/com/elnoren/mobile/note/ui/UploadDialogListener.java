/*
 * Built with the editor and the running FileUploadTask. Cancelling the dialog calls cancel(true)
 * on that task, and nothing else is done here.
 */
package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.clouddisk.FileUploadTask;

/**
 * Cancelling the upload dialog stops the upload.
 */
class UploadDialogListener implements DialogInterface.OnCancelListener {
    final NoteEditFragment fragment;
    final FileUploadTask task;

    UploadDialogListener(NoteEditFragment fragment, FileUploadTask task) {
        this.fragment = fragment;
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        task.cancel(true);
    }
}
