package com.elnoren.mobile.webapp.ui;

import android.app.Activity;

/**
 * The web page viewer (extra "webViewerParams"). Not part of the first commit: a plain Activity
 * that opens.
 */
public class WebAppViewerActivity extends Activity {
}
