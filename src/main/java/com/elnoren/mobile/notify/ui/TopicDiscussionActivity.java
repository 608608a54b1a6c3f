package com.elnoren.mobile.notify.ui;

import android.app.Activity;

/**
 * Picking a topic discussion to insert (extras selPersonInfo, mode; answers "EDResult"). The first
 * commit does not hold this screen: a plain Activity that opens.
 */
public class TopicDiscussionActivity extends Activity {
}
