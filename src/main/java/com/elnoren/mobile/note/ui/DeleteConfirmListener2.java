/*
 * Positive-button handler of the delete dialog built by NoteSortFragment.confirmDelete; a tap runs
 * the fragment's performDelete.
 */
package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

class DeleteConfirmListener2 implements DialogInterface.OnClickListener {
    final NoteSortFragment fragment;

    DeleteConfirmListener2(NoteSortFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.performDelete();
    }
}
