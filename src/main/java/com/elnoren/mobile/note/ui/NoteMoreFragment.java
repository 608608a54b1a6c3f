package com.elnoren.mobile.note.ui;

import android.support.v4.app.Fragment;

/**
 * More about a note being written. The first commit does not hold this screen: a plain Fragment
 * that opens.
 */
public class NoteMoreFragment extends Fragment {
}
