package com.elnoren.mobile.contacts.ui;

import android.app.Activity;

/**
 * Making a department under "pid", or editing "dept". The first commit does not hold this screen: a
 * plain Activity that opens. deptChanged tells the contacts list to load again when it made one.
 */
public class BuildDeptActivity extends Activity {
    public static boolean deptChanged;
}
