package com.elnoren.mobile.contacts.ui;

import android.app.Activity;

/**
 * Finds a person to add as a friend: only opens here.
 */
public class AddFriendActivity extends Activity {
}
