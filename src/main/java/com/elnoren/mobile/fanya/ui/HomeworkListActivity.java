package com.elnoren.mobile.fanya.ui;

import android.app.Activity;

/**
 * A list of homework or classwork ("type"): only opens here.
 */
public class HomeworkListActivity extends Activity {
}
