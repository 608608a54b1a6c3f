package com.elnoren.mobile.chat.ui;

import android.app.Activity;

/**
 * The messages of a course without a chat group ("chatCourseInfo"): only opens here.
 */
public class LargeCourseMessageActivity extends Activity {
}
