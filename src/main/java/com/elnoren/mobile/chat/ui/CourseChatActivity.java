package com.elnoren.mobile.chat.ui;

import android.app.Activity;

public class CourseChatActivity extends Activity {
}
