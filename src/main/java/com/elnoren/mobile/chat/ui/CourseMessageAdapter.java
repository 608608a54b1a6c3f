/*
 * Shows a course group chat's messages as one text line each, sender then text, read from the chat
 * client's local conversation. It keeps the raw messages in a parallel list so positions match the
 * rows.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.elnoren.mobile.contacts.ContactDao;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of a course's chat group, sender and text; refresh reads them again.
 */
class CourseMessageAdapter extends ArrayAdapter<String> {
    private final String chatId;
    /**
     * Index-aligned with the adapter's strings; the course chat's long tap looks messages up here
     * by row position.
     */
    final List<EMMessage> messages = new ArrayList<EMMessage>();

    CourseMessageAdapter(Context context, String chatId) {
        super(context, android.R.layout.simple_list_item_1);
        this.chatId = chatId;
        refresh();
    }

    void refresh() {
        // Both lists are cleared together so they stay aligned.
        messages.clear();
        clear();
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(chatId);
        // With no local conversation yet, the list stays empty.
        if (conversation != null) {
            messages.addAll(conversation.getAllMessages());
        }
        for (EMMessage message : messages) {
            // The sender is shown by contact display name, falling back to the sender id; non-text
            // bodies show a fixed placeholder instead of text.
            add(ContactDao.getInstance(getContext()).getDisplayName(message.getFrom(), message.getFrom()) + "："
                    + (message.getBody() instanceof EMTextMessageBody ? ((EMTextMessageBody) message.getBody()).getMessage() : "[图片]"));
        }
    }
}
