package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.note.NoteInfo;

/**
 * 删除对应的笔记
 */
class NoteDeleteListener implements DialogInterface.OnClickListener {

    final ShareDynamicFragment host;
    final NoteInfo noteInfo;

    NoteDeleteListener(ShareDynamicFragment host, NoteInfo noteInfo) {
        this.host = host;
        this.noteInfo = noteInfo;
    }

    /**
     * The button is not checked, so this should be attached only to the confirming button.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.requestNoteDelete(noteInfo);
    }

}
