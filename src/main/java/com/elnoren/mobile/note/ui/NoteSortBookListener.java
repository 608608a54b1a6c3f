/*
 * Forwards a folder tap from NoteListAdapter to NoteSortFragment.toggleBookSelection, which
 * selects or deselects that folder.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.note.NoteBook;

class NoteSortBookListener extends NoteListAdapter.OnBookSelectListener {
    final NoteSortFragment sortFragment;

    NoteSortBookListener(NoteSortFragment sortFragment) {
        this.sortFragment = sortFragment;
    }

    @Override
    public void onBookSelected(NoteBook book) {
        sortFragment.toggleBookSelection(book);
    }
}
