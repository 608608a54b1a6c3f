package com.elnoren.mobile.group.ui;

import android.app.Activity;

/**
 * Searching the topics of a group (extra "group"). The first commit does not hold this screen: a
 * plain Activity that opens.
 */
public class GroupTopicSearchActivity extends Activity {
}
