package com.elnoren.mobile.contacts.ui;

import android.app.Activity;

/**
 * The phone's contacts (extra "choiceModel"). The first commit does not hold this screen: a plain Activity that opens.
 */
public class SystemContactsActivity extends Activity {
}
