package com.elnoren.mobile.note.ui;

/**
 * A second after the upload failed, its dialog goes.
 */
class UploadFailedRunnable implements Runnable {
    final UploadCallback callback;

    UploadFailedRunnable(UploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.uploadTask.dismiss();
    }
}
