package com.elnoren.mobile.chat.ui;

import android.app.Activity;

/**
 * Edits a folder of the message list ("conversationFolder"): only opens here.
 */
public class CreateConversationFolderActivity extends Activity {
}
