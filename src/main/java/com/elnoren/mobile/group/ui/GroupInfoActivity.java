package com.elnoren.mobile.group.ui;

import android.app.Activity;

/**
 * A group's details and management (extra "args" {group}); it answers "data" {group, dataChanged}.
 * The first commit does not hold this screen: a plain Activity that opens.
 */
public class GroupInfoActivity extends Activity {
}
