package com.elnoren.mobile.group.ui;

import android.app.Activity;

/**
 * A group's activities (extra "groupInfo"). The first commit does not hold this screen: a plain
 * Activity that opens.
 */
public class GroupMissionActivity extends Activity {
}
