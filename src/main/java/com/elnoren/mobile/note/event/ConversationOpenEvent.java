package com.elnoren.mobile.note.event;

import android.content.Context;

/**
 * Posted when a conversation is opened from the group chat list.
 */
public class ConversationOpenEvent {
    private final Context context;

    public ConversationOpenEvent(Context context) {
        this.context = context;
    }
}
