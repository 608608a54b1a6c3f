package com.elnoren.mobile.note.ui;

/**
 * A second after the upload went through, its dialog goes.
 */
class UploadSucceededRunnable implements Runnable {
    final UploadCallback callback;

    UploadSucceededRunnable(UploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.uploadTask.dismiss();
    }
}
