package com.elnoren.mobile.chat.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.event.ConversationUpdateEvent;
import com.elnoren.mobile.contacts.ContactDao;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.prefs.MessageIdStore;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.task.TaskCallback;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The rows of the message list: the user's chats (1 single, 2 group, 11 a course's group) from the
 * chat client, and the notices entry (3). Rows the user hid stay out until a newer message comes;
 * pinned rows come first in the order saved, then the newest.
 */
public class ConversationManager {
    public static final String NOTICE_ID = "notice";
    private static ConversationManager instance;
    private final Context context;

    private ConversationManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ConversationManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ConversationManager(context);
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("conversations", Context.MODE_PRIVATE);
    }

    /** Tells the lists, from a background thread, to reload (they build the rows themselves). */
    public void startLoading() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new ConversationUpdateEvent());
            }
        }).start();
    }

    /** Calls the callback back on the main thread after a background step; the result is null. */
    public void refreshConversations(final TaskCallback callback) {
        new AsyncTask<Void, Void, List<ConversationInfo>>() {
            @Override
            protected List<ConversationInfo> doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(List<ConversationInfo> result) {
                callback.onPostExecute(result);
            }
        }.execute();
    }

    /** A new list of the rows as they stand now. */
    public List<ConversationInfo> getConversations() {
        List<ConversationInfo> list = new ArrayList<ConversationInfo>();
        ContactDao contacts = ContactDao.getInstance(context);
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            ConversationInfo info = new ConversationInfo();
            String id = conversation.conversationId();
            info.setId(id);
            info.setType(1);
            info.setTitle(contacts.getDisplayName(id, id));
            if (conversation.isGroup()) {
                EMGroup group = EMClient.getInstance().groupManager().getGroup(id);
                info.setType(2);
                info.setTitle(group == null ? id : group.getGroupName());
                if (group != null && group.getExtension() != null) {
                    ChatCourseInfo course = JsonHelper.getInstance().fromJson(group.getExtension(), ChatCourseInfo.class);
                    if (course != null && !TextUtils.isEmpty(course.getCourseid())) {
                        info.setType(11);
                        info.setChatCourseInfo(course);
                    }
                }
            }
            EMMessage last = conversation.getLastMessage();
            if (last == null) {
                continue;
            }
            info.setTime(last.getMsgTime());
            info.setContent(last.getBody() instanceof EMTextMessageBody
                    ? ((EMTextMessageBody) last.getBody()).getMessage() : "[图片]");
            info.setUnReadCount(conversation.getUnreadMsgCount());
            add(list, info);
        }
        ConversationInfo notices = new ConversationInfo();
        notices.setId(NOTICE_ID);
        notices.setType(3);
        notices.setTitle(context.getString(R.string.message_notice));
        notices.setUnReadCount((Integer) MessageIdStore.get(context, "unread_" + MessageManager.SPECIES_NOTICE, 0));
        add(list, notices);

        final List<String> tops = topOrder();
        for (ConversationInfo info : list) {
            info.setTop(tops.indexOf(info.getId()));
        }
        Collections.sort(list, new Comparator<ConversationInfo>() {
            @Override
            public int compare(ConversationInfo a, ConversationInfo b) {
                if (a.getTop() != b.getTop() && (a.getTop() < 0 || b.getTop() < 0)) {
                    return a.getTop() < 0 ? 1 : -1;
                }
                return a.getTop() != b.getTop() ? a.getTop() - b.getTop() : Long.compare(b.getTime(), a.getTime());
            }
        });
        return new ArrayList<ConversationInfo>(list);
    }

    /** Adds the row unless the user hid it and nothing came since. */
    private void add(List<ConversationInfo> list, ConversationInfo info) {
        long hiddenAt = prefs().getLong("hidden_" + info.getId(), -1);
        if (hiddenAt < 0 || cameAt(info) > hiddenAt) {
            list.add(info);
        }
    }

    /** The row becomes a hidden one (type 17) and stays out of the list until a newer message. */
    public void hideConversation(ConversationInfo conversation) {
        conversation.setType(17);
        prefs().edit().putLong("hidden_" + conversation.getId(), Math.max(cameAt(conversation), 0)).apply();
    }

    /** When the row's newest message came; the notices row has no time, so when new notices were counted. */
    private long cameAt(ConversationInfo info) {
        return NOTICE_ID.equals(info.getId())
                ? (Long) MessageIdStore.get(context, "unread_" + MessageManager.SPECIES_NOTICE + "_time", 0L) : info.getTime();
    }

    /** Nothing reads a kept list, so the list given is not kept. */
    public void cacheConversations(List<ConversationInfo> conversations) {
    }

    /** A single chat row for a person of the contacts, or null without a uid. */
    public ConversationInfo createConversation(ContactPersonInfo person) {
        if (TextUtils.isEmpty(person.getUid())) {
            return null;
        }
        ConversationInfo info = new ConversationInfo();
        info.setId(person.getUid());
        info.setType(1);
        info.setTitle(person.getName());
        return info;
    }

    private List<String> topOrder() {
        String saved = prefs().getString("top_order", "");
        return saved.isEmpty() ? new ArrayList<String>() : Arrays.asList(saved.split(","));
    }

    /** Saves the order of the pinned rows: only these stay pinned, in this order. */
    public void saveTopSortOrder(List<ConversationInfo> conversations) {
        StringBuilder ids = new StringBuilder();
        for (ConversationInfo info : conversations) {
            ids.append(ids.length() == 0 ? "" : ",").append(info.getId());
        }
        prefs().edit().putString("top_order", ids.toString()).apply();
    }

    /** Whether the user turned off notifications of the group (or of the person). */
    public static boolean isMessageMuted(boolean isGroup, String id) {
        return (isGroup ? EMClient.getInstance().pushManager().getNoPushGroups()
                : EMClient.getInstance().pushManager().getNoPushUsers()).contains(id);
    }
}
