/*
 * Builds the topic URL for the logged-in user's puid and the given group, then runs TopicRunnable
 * with it on a new thread.
 */
package com.elnoren.mobile.group.branch;

import android.content.Context;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.login.LoginManager;

public class TopicLoadStarter {

    public static void loadTopics(final Context context, String groupId) {
        String uid = LoginManager.getInstance(context).getUser().getPuid();
        String topicUrl = ApiUrls.buildTopicUrl(uid, groupId, 0);
        // Each call starts its own thread, and nothing here keeps a handle to it or waits for it.
        new Thread(new TopicRunnable(topicUrl)).start();
    }
}
