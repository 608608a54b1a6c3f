package com.elnoren.mobile.contacts.ui;

import android.app.Activity;

/**
 * Making a person group, or renaming one (extra "personGroup"). The first commit does not hold this
 * screen: a plain Activity that opens.
 */
public class ModifyPersonGroupActivity extends Activity {
}
