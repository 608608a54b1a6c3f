package com.elnoren.mobile.chat.ui;

import android.app.Activity;

/**
 * A chat (extra "imGroupName" for a group chat). The first commit does not hold this screen: a
 * plain Activity that opens.
 */
public class ChattingActivity extends Activity {
}
