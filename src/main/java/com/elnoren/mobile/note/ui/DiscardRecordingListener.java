package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

/**
 * Confirms giving up the recording: the recorder goes away; with finish, the note is then
 * finished.
 */
class DiscardRecordingListener implements DialogInterface.OnClickListener {
    final NoteEditFragment fragment;
    final boolean finish;

    DiscardRecordingListener(NoteEditFragment fragment, boolean finish) {
        this.fragment = fragment;
        this.finish = finish;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.onVoiceDiscarded();
        if (finish) {
            fragment.finishEditing();
        }
    }
}
