package com.elnoren.mobile.login.ui;

import android.app.Activity;

/**
 * The screen where a user enters their unit's invitation code (extras "fromWhere",
 * "mustBindHome"). Not part of the first commit: a plain Activity that opens.
 */
public class InvitationCodeActivity extends Activity {
}
