package com.elnoren.email.utils;

import android.content.Context;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.prefs.MessageIdStore;
import com.fanzhou.task.HttpRequestTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;

/**
 * The user's mailbox: the count of unread mail, asked of the server and kept in MessageIdStore as
 * "unread_email".
 */
public class EmailManager {
    private static EmailManager instance;
    private final Context context;

    private EmailManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized EmailManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new EmailManager(context);
        }
        return instance;
    }

    public void refreshUnread() {
        new HttpRequestTask<Integer>(context, ApiUrls.getEmailUnreadCountUrl(context), Integer.class, new TaskCallback() {
            @Override
            public void onPostExecute(Object result) {
                TData<Integer> data = (TData<Integer>) result;
                if (data != null && data.getResult() == 1) {
                    MessageIdStore.put(context, "unread_email", data.getData());
                }
            }
        }).execute();
    }
}
