package com.elnoren.mobile.chat.ui;

import android.app.Activity;

/**
 * Moves a chat ("conversationInfo") to another folder: only opens here.
 */
public class MoveConversationFolderActivity extends Activity {
}
