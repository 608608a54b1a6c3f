package com.elnoren.mobile.login.ui;

import android.app.Activity;

/**
 * The remark and person groups the user gives a person (extra "args": userInfo, friendMark,
 * isMyAttent; the result's "args" holds remark). The first commit does not hold this screen: a
 * plain Activity that opens.
 */
public class UserRemarkActivity extends Activity {
}
