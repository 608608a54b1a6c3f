package com.elnoren.mobile.chat.manager;

import android.content.Context;

import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;
import com.ndk.cxim.manager.CXIMChatRoomManager;
import com.ndk.cxim.manager.CXIMMessageManager;

/**
 * The app's chat session: the chat-room SDK's managers, signed in as the app's user. One session
 * for each application; a null context (a job that outlived its screen) gets the current one.
 */
public class ChatManager {
    private static ChatManager instance;
    private final Context context;
    private final CXIMMessageManager messageManager = new CXIMMessageManager();
    private final CXIMChatRoomManager chatRoomManager = new CXIMChatRoomManager(messageManager);

    private ChatManager(Context context) {
        this.context = context;
    }

    public static synchronized ChatManager getInstance(Context context) {
        if (context != null && (instance == null || instance.context != context.getApplicationContext())) {
            instance = new ChatManager(context.getApplicationContext());
        }
        if (context != null) {
            UserInfo user = LoginManager.getInstance(context).getUser();
            instance.chatRoomManager.setCurrentUid(user == null ? null : user.getId());
        }
        return instance;
    }

    public CXIMChatRoomManager getChatRoomManager() {
        return chatRoomManager;
    }

    public CXIMMessageManager getMessageManager() {
        return messageManager;
    }
}
