package com.elnoren.mobile.group.ui;

import android.app.Activity;

/**
 * Making a group of a department's members (extra "deptId"). The first commit does not hold this screen: a plain Activity that opens.
 */
public class CreateNewGroupActivity extends Activity {
}
