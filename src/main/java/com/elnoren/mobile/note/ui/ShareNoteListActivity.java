package com.elnoren.mobile.note.ui;

import android.os.Bundle;

import com.elnoren.core.FragmentContainerActivity;

/**
 * The notes of a notebook (extras noteBookCid, noteBookName) or of a person (title, fuid): hosts
 * ShareDynamicFragment with the extras as its arguments, as a list of notes (tag "note").
 */
public class ShareNoteListActivity extends FragmentContainerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("fragment", ShareDynamicFragment.class.getName());
        if (!getIntent().hasExtra("tag")) {
            getIntent().putExtra("tag", "note");
        }
        super.onCreate(savedInstanceState);
    }
}
