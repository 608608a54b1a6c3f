package com.elnoren.mobile.editor.event;

import android.app.Activity;

/**
 * The editor page asks to show its menu: json is [{menu, option}] (the text, and the page's
 * function to call); activity is the page's screen.
 */
public class MenuEvent {
    private final Activity activity;
    private final String json;

    public MenuEvent(Activity activity, String json) {
        this.activity = activity;
        this.json = json;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getJson() {
        return json;
    }
}
