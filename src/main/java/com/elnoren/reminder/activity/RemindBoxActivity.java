package com.elnoren.reminder.activity;

import android.app.Activity;

/**
 * The reminders: only opens here.
 */
public class RemindBoxActivity extends Activity {
}
