package com.elnoren.mobile.contacts.ui;

import android.app.Activity;

/**
 * Adding members to a person group (extras "personGroup", "falg"). The first commit does not hold
 * this screen: a plain Activity that opens.
 */
public class AddPersonGroupMemberActivity extends Activity {
}
