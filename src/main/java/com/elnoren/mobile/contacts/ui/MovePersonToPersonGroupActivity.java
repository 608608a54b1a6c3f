package com.elnoren.mobile.contacts.ui;

import android.app.Activity;

/**
 * Moving persons (extra "list_person") into one of the user's person groups. The first commit does
 * not hold this screen: a plain Activity that opens.
 */
public class MovePersonToPersonGroupActivity extends Activity {
}
