package com.elnoren.mobile.note.ui;

import android.support.v4.app.Fragment;

/**
 * Picking notes and notebooks to attach (arguments choiceModel, listSelectedNote,
 * listSelectedNoteBook; answers the same lists). The first commit does not hold this screen: a
 * plain Fragment that opens.
 */
public class NoteSelectFragment extends Fragment {
}
