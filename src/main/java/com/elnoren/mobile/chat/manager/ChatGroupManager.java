package com.elnoren.mobile.chat.manager;

import android.content.Context;

import com.elnoren.mobile.chat.event.ConversationInfoUpdateEvent;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;

import org.greenrobot.eventbus.EventBus;

/**
 * The user's group chats: kept by the chat client, refreshed from the chat server.
 */
public class ChatGroupManager {
    private static ChatGroupManager instance;
    private final Context context;

    private ChatGroupManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ChatGroupManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ChatGroupManager(context);
        }
        return instance;
    }

    /** Fetches the joined groups in the background; the message list then shows their names. */
    public void refreshGroups() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
                    GroupListManager.getInstance().reloadGroups();
                    EventBus.getDefault().post(new ConversationInfoUpdateEvent());
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public boolean isGroupJoined(String groupId) {
        return EMClient.getInstance().groupManager().getGroup(groupId) != null;
    }

    /** The group as kept by the client, or null. */
    public static EMGroup getGroup(String groupId) {
        return EMClient.getInstance().groupManager().getGroup(groupId);
    }

    /** The group with its members, from the chat server. */
    public static EMGroup fetchGroup(String groupId) throws HyphenateException {
        return EMClient.getInstance().groupManager().getGroupFromServer(groupId);
    }

    /** Lists the group among the user's groups. */
    public static void saveGroup(EMGroup group) {
        GroupListManager.getInstance().reloadGroups();
    }

    /** Keeps a message in the user's chats without sending it. */
    public static void saveMessage(EMMessage message) {
        EMClient.getInstance().chatManager().saveMessage(message);
    }
}
