package com.elnoren.mobile.note.event;

import android.content.Context;

/**
 * Posted (EventBus) when the user opened a note or topic found by a search.
 */
public class NoteBehaviorEvent {
    private final Context context;

    public NoteBehaviorEvent(Context context) {
        this.context = context;
    }
}
