/*
 * Confirmation dialog handler that forwards the note captured at construction through the host's
 * direct note share, whatever button index is passed.
 */
package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.note.NoteInfo;

/**
 * 转发笔记的二次确认事件处理
 */
class ForwardNoteConfirmListener implements DialogInterface.OnClickListener {

    final ShareDynamicFragment host;
    final NoteInfo noteInfo;

    ForwardNoteConfirmListener(ShareDynamicFragment host, NoteInfo noteInfo) {
        this.host = host;
        this.noteInfo = noteInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.shareNoteDirectly(noteInfo);
    }

}
