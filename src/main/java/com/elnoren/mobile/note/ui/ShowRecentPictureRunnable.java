package com.elnoren.mobile.note.ui;

import android.view.Gravity;

/**
 * Shows the recent-picture hint above the tool bar, at its right.
 */
class ShowRecentPictureRunnable implements Runnable {
    final NoteEditFragment fragment;

    ShowRecentPictureRunnable(NoteEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!fragment.isFinishing()) {
            fragment.smilePopup.showAtLocation(fragment.bottomBar, Gravity.RIGHT | Gravity.BOTTOM, 0,
                    fragment.bottomBar.getHeight());
        }
    }
}
