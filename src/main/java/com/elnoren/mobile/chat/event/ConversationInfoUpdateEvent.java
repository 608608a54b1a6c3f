package com.elnoren.mobile.chat.event;

/**
 * Something a message list row shows (an unread count, a name) changed.
 */
public class ConversationInfoUpdateEvent {
}
