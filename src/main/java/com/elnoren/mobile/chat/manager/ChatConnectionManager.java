package com.elnoren.mobile.chat.manager;

import android.content.Context;

import com.elnoren.mobile.ApiUrls;
import com.hyphenate.chat.EMClient;

/**
 * Keeps the chat client signed in as the app's user while a screen that needs it shows: connect
 * and resume sign it in again when its session is another user's or gone. The in-memory chat
 * client holds no connection, so pause has nothing to stop.
 */
public class ChatConnectionManager {
    private static ChatConnectionManager instance;
    private final Context context;

    private ChatConnectionManager(Context context) {
        this.context = context;
    }

    public static synchronized ChatConnectionManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ChatConnectionManager(context.getApplicationContext());
        }
        return instance;
    }

    public void connect() {
        String uid = ApiUrls.getUid(context);
        if (!uid.isEmpty() && !uid.equals(EMClient.getInstance().getCurrentUser())) {
            EMClient.getInstance().login(uid, null, null);
        }
    }

    public void pause() {
    }

    public void resume() {
        connect();
    }
}
