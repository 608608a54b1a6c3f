package com.elnoren.mobile.notify.ui;

import android.app.Activity;

/**
 * Writing a new notice: not part of this program; the plainest screen that opens.
 */
public class CreateNoticeActivity extends Activity {
}
