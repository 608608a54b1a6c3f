package com.elnoren.mobile.contacts.ui;

import android.app.Activity;

/**
 * Adding a person to the department "pid". The first commit does not hold this screen: a plain
 * Activity that opens. personChanged tells the contacts list to load again when it added one.
 */
public class BuildPersonActivity extends Activity {
    public static boolean personChanged;
}
