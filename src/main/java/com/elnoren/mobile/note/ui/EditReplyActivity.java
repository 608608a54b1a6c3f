package com.elnoren.mobile.note.ui;

import android.app.Activity;

/**
 * Editing a topic reply (extras "reply" and, for a nested reply, "parent"; request 1122). The
 * first commit does not hold this screen: a plain Activity that opens.
 */
public class EditReplyActivity extends Activity {
}
