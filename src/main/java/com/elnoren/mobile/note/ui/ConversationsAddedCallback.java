/*
 * Turns a picked ConversationInfo into one type-23 attachment that holds an AttChatGroup. The
 * chat's group id is the conversation's id and its group name is the conversation's title.
 * getSourceClass tells AttachmentSource which picked objects this provider accepts.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.bean.AttChatGroup;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.note.AttachmentSource;

import java.util.Collections;
import java.util.List;

/**
 * A conversation picked to attach becomes a conversation attachment (type 23): its id and title.
 */
class ConversationsAddedCallback implements AttachmentSource.AttachmentProvider<ConversationInfo> {
    final NoteEditFragment fragment;

    ConversationsAddedCallback(NoteEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Class<ConversationInfo> getSourceClass() {
        return ConversationInfo.class;
    }

    @Override
    public List<Attachment> getAttachments(ConversationInfo conversation) {
        AttChatGroup chat = new AttChatGroup();
        chat.setGroupId(conversation.getId());
        chat.setGroupName(conversation.getTitle());
        Attachment attachment = new Attachment();
        attachment.setAttachmentType(23);
        attachment.setAtt_chat_group(chat);
        return Collections.singletonList(attachment);
    }
}
