package com.elnoren.mobile.group.ui;

import android.app.Activity;

/**
 * Writing a new topic in a group (extra "args" {groupInfo}); it answers the new topic's "TopicId".
 * The first commit does not hold this screen: a plain Activity that opens.
 */
public class CreateTopicActivity extends Activity {
}
