package com.elnoren.mobile.note.ui;

import android.app.Activity;

/**
 * Writing a note (extras noteBook, action, scene, or listAttachment to share). The first commit
 * does not hold this screen: a plain Activity that opens.
 */
public class CreateNoteActivity extends Activity {
}
