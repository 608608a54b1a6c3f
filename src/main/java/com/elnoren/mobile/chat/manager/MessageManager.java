package com.elnoren.mobile.chat.manager;

import android.app.NotificationManager;
import android.content.Context;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.chat.event.ConversationInfoUpdateEvent;
import com.elnoren.mobile.prefs.MessageIdStore;
import com.fanzhou.task.HttpRequestTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;

import org.greenrobot.eventbus.EventBus;

/**
 * Unread counts of the message species (3: notices), kept in MessageIdStore as "unread_" + species.
 * A count that changes tells the message list (ConversationInfoUpdateEvent).
 */
public class MessageManager {
    public static final int SPECIES_NOTICE = 3;
    private final Context context;

    public MessageManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Asks the server for the species' unread count and keeps it. */
    public void refreshUnreadCount(final int species) {
        if (species != SPECIES_NOTICE) {
            return;
        }
        new HttpRequestTask<Integer>(context, ApiUrls.getNoticeUnreadCountUrl(context), Integer.class, new TaskCallback() {
            @Override
            public void onPostExecute(Object result) {
                TData<Integer> data = (TData<Integer>) result;
                if (data != null && data.getResult() == 1) {
                    setUnreadCount("unread_" + species, data.getData());
                }
            }
        }).execute();
    }

    /** Refreshes the unread counts of every species the server counts. */
    public void refreshUnreadCount() {
        refreshUnreadCount(SPECIES_NOTICE);
    }

    public void markSpeciesRead(int species) {
        setUnreadCount("unread_" + species, 0);
    }

    /** The @-mentions of the conversation are read. */
    public void markAtMeRead(String conversationId) {
        setUnreadCount("unread_at_" + conversationId, 0);
    }

    /** Clears the app's notifications, which carry the unread badges. */
    public void clearBadges() {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    private void setUnreadCount(String key, int count) {
        if (count > (Integer) MessageIdStore.get(context, key, 0)) {
            // New messages came: a hidden row of theirs shows again (ConversationManager.cameAt).
            MessageIdStore.put(context, key + "_time", System.currentTimeMillis());
        }
        if (!Integer.valueOf(count).equals(MessageIdStore.get(context, key, 0))) {
            MessageIdStore.put(context, key, count);
            EventBus.getDefault().post(new ConversationInfoUpdateEvent());
        }
    }
}
