/*
 * Wraps a horizontal ProgressDialog whose life the caller drives: onStart shows it, onProgress
 * moves the bar, onSuccess or onFailure changes the message, and dismiss closes it. Cancelling the
 * dialog goes to the listener that setListener installs.
 */
package com.elnoren.mobile.clouddisk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Shows an upload's progress in a dialog over the screen; cancelling it goes to the listener.
 */
public class UploadTask {
    private final ProgressDialog dialog;

    public UploadTask(Activity activity, View anchor) {
        dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage("正在上传...");
    }

    public void setListener(DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
    }

    public void onStart() {
        dialog.show();
    }

    public void onProgress(int progress, int total) {
        // The maximum is set first, so the progress value falls within the bar's range.
        dialog.setMax(total);
        dialog.setProgress(progress);
    }

    public void onSuccess() {
        dialog.setMessage("上传成功");
    }

    public void onFailure() {
        dialog.setMessage("上传失败");
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
