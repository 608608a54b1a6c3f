package com.elnoren.mobile.note.ui;

import android.app.Activity;

/**
 * Attaching a web link (answers title, text, img, linker_url). The first commit does not hold this
 * screen: a plain Activity that opens.
 */
public class NoteLinkerActivity extends Activity {
}
