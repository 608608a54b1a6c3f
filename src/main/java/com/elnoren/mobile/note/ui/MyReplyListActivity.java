package com.elnoren.mobile.note.ui;

import android.app.Activity;

/**
 * The replies others wrote to the user's notes. The first commit does not hold this screen: a
 * plain Activity that opens.
 */
public class MyReplyListActivity extends Activity {
}
