package com.elnoren.mobile.note.ui;

/**
 * Puts the picture menu away once the camera has started.
 */
class HideMenuRunnable implements Runnable {
    final NoteEditFragment fragment;

    HideMenuRunnable(NoteEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.menuPopup.dismiss();
    }
}
