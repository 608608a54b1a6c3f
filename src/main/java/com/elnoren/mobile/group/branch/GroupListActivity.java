package com.elnoren.mobile.group.branch;

import android.app.Activity;

/**
 * The list of the user's groups. The first commit does not hold this screen: a plain Activity
 * that opens.
 */
public class GroupListActivity extends Activity {
}
