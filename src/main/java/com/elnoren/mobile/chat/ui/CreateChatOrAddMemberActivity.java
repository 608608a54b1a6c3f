package com.elnoren.mobile.chat.ui;

import android.app.Activity;

/**
 * Starting a group chat with chosen people (extras selPersonInfo, chatCreateFrom); it answers
 * "data" {groupChatId}. The first commit does not hold this screen: a plain Activity that opens.
 */
public class CreateChatOrAddMemberActivity extends Activity {
}
