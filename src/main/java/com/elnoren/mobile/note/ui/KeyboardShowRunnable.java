package com.elnoren.mobile.note.ui;

/**
 * With the keyboard up, the place being edited is scrolled into view.
 */
class KeyboardShowRunnable implements Runnable {
    final NoteEditFragment fragment;

    KeyboardShowRunnable(NoteEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!fragment.isFinishing()) {
            fragment.scrollToEditPosition();
        }
    }
}
