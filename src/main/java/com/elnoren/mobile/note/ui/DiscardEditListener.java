package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

/**
 * Confirms throwing the note away (a new one given up, or the note deleted): it is deleted and
 * the screen closes.
 */
class DiscardEditListener implements DialogInterface.OnClickListener {
    final NoteEditFragment fragment;

    DiscardEditListener(NoteEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.discardAndFinish();
    }
}
