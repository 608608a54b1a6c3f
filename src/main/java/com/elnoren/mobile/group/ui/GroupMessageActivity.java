package com.elnoren.mobile.group.ui;

import android.app.Activity;

/**
 * The messages of the user's groups: only opens here.
 */
public class GroupMessageActivity extends Activity {
}
