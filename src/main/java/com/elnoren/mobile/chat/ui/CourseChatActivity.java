package com.elnoren.mobile.chat.ui;

import android.app.Activity;

/**
 * A course's group chat ("chatCourseInfo", "imGroupName").
 */
public class CourseChatActivity extends Activity {
}
