package com.elnoren.mobile.chat.manager;

import android.content.Context;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.prefs.MessageIdStore;
import com.fanzhou.task.HttpRequestTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;

/**
 * Unread counts of the message species (3: notices), kept in MessageIdStore as "unread_" + species.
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
                    MessageIdStore.put(context, "unread_" + species, data.getData());
                }
            }
        }).execute();
    }
}
