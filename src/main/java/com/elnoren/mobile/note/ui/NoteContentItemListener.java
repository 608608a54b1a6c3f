package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.note.ContentItemListener;

/**
 * A tap on the body of a note that is only being read turns editing on, as the body's click does.
 */
class NoteContentItemListener extends ContentItemListener {
    final NoteEditFragment fragment;

    NoteContentItemListener(NoteEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemOpen(String id, String type) {
        fragment.onClick(fragment.contentView);
    }
}
