package com.elnoren.reminder.activity;

import android.app.Activity;

/**
 * Making a reminder (extra fromFlag; answers "reminder", a RemindBean). The first commit does not
 * hold this screen: a plain Activity that opens.
 */
public class AddRemindActivity extends Activity {
}
