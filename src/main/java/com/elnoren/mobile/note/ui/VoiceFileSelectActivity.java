package com.elnoren.mobile.note.ui;

import android.app.Activity;

/**
 * Picking recordings of the device (answers "attachMents"). The first commit does not hold this
 * screen: a plain Activity that opens.
 */
public class VoiceFileSelectActivity extends Activity {
}
