package com.elnoren.mobile.chat.ui;

import android.app.Activity;

/**
 * The course assignments list: only opens here.
 */
public class CourseMissionListActivity extends Activity {
}
