/*
 * Joins the activity's chat group in the background unless ChatGroupManager already reports the
 * group as joined.
 */
package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;

import com.elnoren.mobile.chat.manager.ChatGroupManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

class JoinGroupTask extends AsyncTask<Void, Void, Boolean> {
    final CourseChatActivity activity;

    JoinGroupTask(CourseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void[] params) {
        boolean isJoined = ChatGroupManager.getInstance(activity.getApplicationContext())
                .isGroupJoined(activity.chatId);
        if (!isJoined) {
            try {
                // A HyphenateException from the join is printed and not rethrown, and the task
                // returns null whether or not it joined.
                EMClient.getInstance().groupManager().joinGroup(activity.chatId);
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
