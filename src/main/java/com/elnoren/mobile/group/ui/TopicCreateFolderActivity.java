package com.elnoren.mobile.group.ui;

import android.app.Activity;

/**
 * Creating a topic folder in a group (extras isCreate, from, groupInfo, isResFolder); it answers
 * "folderType". The first commit does not hold this screen: a plain Activity that opens.
 */
public class TopicCreateFolderActivity extends Activity {
}
