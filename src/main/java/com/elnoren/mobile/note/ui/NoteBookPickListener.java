package com.elnoren.mobile.note.ui;

import android.text.TextUtils;

import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.widget.NoteBookSelectPopup;

/**
 * The notebook chosen in the drop-down becomes the note's ("-1", the root, a null notebook).
 */
class NoteBookPickListener implements NoteBookSelectPopup.OnNoteBookSelectListener {
    final NoteEditFragment fragment;

    NoteBookPickListener(NoteEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNoteBookSelected(NoteBook book) {
        fragment.noteBook = TextUtils.equals("-1", book.getCid()) ? null : book;
        fragment.refreshNoteBookTitle();
        fragment.notebookPopup.dismiss();
    }
}
