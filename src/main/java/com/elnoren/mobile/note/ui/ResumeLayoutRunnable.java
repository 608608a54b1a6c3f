package com.elnoren.mobile.note.ui;

/**
 * Back on screen, only one bottom bar shows: the host's or the editor's.
 */
class ResumeLayoutRunnable implements Runnable {
    final NoteEditFragment fragment;

    ResumeLayoutRunnable(NoteEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!fragment.isFinishing()) {
            fragment.updateBottomBarVisibility();
        }
    }
}
