package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.note.ContentItemListener;

/**
 * A change of the body keeps the save button and the auto-save in step; a tap on the body of a
 * note that is only being read turns editing on, as the body's click does.
 */
class NoteContentItemListener extends ContentItemListener {
    final NoteEditFragment fragment;

    NoteContentItemListener(NoteEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemOpen(String id, String type) {
        if ("change".equals(type)) {
            fragment.lastEditTime = System.currentTimeMillis();
            fragment.updateSaveButtonState();
        } else {
            fragment.onClick(fragment.contentView);
        }
    }
}
