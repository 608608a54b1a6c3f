/*
 * Callbacks through which a row of the conversation picking list hands user actions on its
 * conversation, or on a folder, back to the screen that owns the list.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.bean.ConversationFolder;

/**
 * What the rows of a conversation picking list report.
 */
public interface ConversationSelectListener {
    void onDeleteConversation(ConversationInfo conversation);

    void onMarkRead(ConversationInfo conversation);

    void onMarkUnread(ConversationInfo conversation);

    void onMoveToFolder(ConversationInfo conversation);

    /**
     * isTop carries the requested pinned state, so one call both pins and unpins.
     */
    void onSetTop(ConversationInfo conversation, boolean isTop);

    void onAvatarClick(ConversationInfo conversation);

    void onSelectToggle(ConversationInfo conversation);

    void onDeleteFolder(ConversationFolder folder);
}
