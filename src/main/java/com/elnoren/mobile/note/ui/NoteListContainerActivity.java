package com.elnoren.mobile.note.ui;

import android.support.v4.app.Fragment;

/**
 * The user's notebooks, opened as a Fragment in FragmentContainerActivity. The first commit does
 * not hold this screen: a plain Fragment.
 */
public class NoteListContainerActivity extends Fragment {
}
