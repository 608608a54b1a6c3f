package com.elnoren.mobile.note.ui;

/**
 * After the attachments are shown again, the save button follows what the note now holds.
 */
class AttachmentRefreshCallback implements Runnable {
    final NoteEditFragment fragment;

    AttachmentRefreshCallback(NoteEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.updateSaveButtonState();
    }
}
