package com.elnoren.mobile.resource.ui;

import android.app.Activity;

/**
 * Creating a course in a collection folder (extra "folderId"). Not part of the first commit: a
 * plain Activity that opens.
 */
public class CreateCourseActivity extends Activity {
}
