package com.elnoren.mobile.note.event;

import android.content.Context;

/**
 * Posted when a person's profile is opened from the contacts.
 */
public class OpenUserInfoEvent {
    private final Context context;

    public OpenUserInfoEvent(Context context) {
        this.context = context;
    }
}
