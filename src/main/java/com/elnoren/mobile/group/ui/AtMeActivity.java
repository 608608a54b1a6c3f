package com.elnoren.mobile.group.ui;

import android.app.Activity;

/**
 * The messages that mention the user: only opens here.
 */
public class AtMeActivity extends Activity {
}
