package com.elnoren.mobile.login.ui;

import android.app.Activity;

/**
 * Stand-in for the sign-in screen, which is not part of this program: it only opens. Sign-in itself
 * runs through LoginManager.login(account, password).
 */
public class LoginActivity extends Activity {
}
