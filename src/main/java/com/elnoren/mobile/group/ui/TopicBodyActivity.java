package com.elnoren.mobile.group.ui;

import android.app.Activity;

/**
 * A topic with its replies (extra "args" {topic, topicId, groupId, groupName, from, replyId}).
 * The first commit does not hold this screen: a plain Activity that opens.
 */
public class TopicBodyActivity extends Activity {
}
