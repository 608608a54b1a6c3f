package com.elnoren.mobile.chat.event;

/**
 * The message list changed: its rows are to be reloaded.
 */
public class ConversationUpdateEvent {
}
