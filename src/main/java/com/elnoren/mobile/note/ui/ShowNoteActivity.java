package com.elnoren.mobile.note.ui;

import android.app.Activity;

/**
 * A note with its replies (extras noteId, scene, createrId, createrPuId, notebookCid,
 * notebookName...). The first commit does not hold this screen: a plain Activity that opens.
 */
public class ShowNoteActivity extends Activity {
}
