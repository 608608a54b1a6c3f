package com.elnoren.mobile.note.ui;

/**
 * Takes the recent-picture hint away when it was not tapped.
 */
class HideRecentPictureRunnable implements Runnable {
    final NoteEditFragment fragment;

    HideRecentPictureRunnable(NoteEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.smilePopup.isShowing()) {
            fragment.smilePopup.dismiss();
        }
    }
}
