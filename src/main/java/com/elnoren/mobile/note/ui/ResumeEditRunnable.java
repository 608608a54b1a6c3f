package com.elnoren.mobile.note.ui;

/**
 * Back on screen, a new note is ready to be written: editing on, at the place to edit.
 */
class ResumeEditRunnable implements Runnable {
    final NoteEditFragment fragment;

    ResumeEditRunnable(NoteEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!fragment.isFinishing() && !fragment.isExistingNote && !fragment.editMode) {
            fragment.setEditMode(true);
            fragment.scrollToEditPosition();
        }
    }
}
