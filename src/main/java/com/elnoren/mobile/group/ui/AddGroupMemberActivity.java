package com.elnoren.mobile.group.ui;

import android.app.Activity;

/**
 * Picks the members of a new group chat ("args"): only opens here.
 */
public class AddGroupMemberActivity extends Activity {
}
