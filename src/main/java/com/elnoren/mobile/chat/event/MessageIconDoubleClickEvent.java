package com.elnoren.mobile.chat.event;

/**
 * The messages tab was tapped again while shown.
 */
public class MessageIconDoubleClickEvent {
}
