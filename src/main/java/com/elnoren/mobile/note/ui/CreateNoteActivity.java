package com.elnoren.mobile.note.ui;

import android.os.Bundle;

import com.elnoren.core.FragmentContainerActivity;

/**
 * Writing a note: hosts NoteEditFragment, its extras (noteBook, action, listAttachment...) as the
 * fragment's arguments, results and back presses handed on to it.
 */
public class CreateNoteActivity extends FragmentContainerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("fragment", NoteEditFragment.class.getName());
        super.onCreate(savedInstanceState);
    }
}
