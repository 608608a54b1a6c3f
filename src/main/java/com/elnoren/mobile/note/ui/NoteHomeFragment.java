package com.elnoren.mobile.note.ui;

import android.support.v4.app.Fragment;

/**
 * The user's notes home, opened with startFragment. Not part of the first commit: a plain Fragment
 * that opens.
 */
public class NoteHomeFragment extends Fragment {
}
