package com.elnoren.email.activity;

import android.app.Activity;

/**
 * The mailbox: only opens here.
 */
public class EmailPullHomeActivity extends Activity {
}
