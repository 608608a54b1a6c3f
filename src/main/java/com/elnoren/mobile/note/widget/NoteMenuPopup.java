/*
 * Builds a white, vertical popup holding one TextView per label and wraps it in a popup sized to
 * its content. It can also hand one click listener to every item. createPopupWindow fills the
 * items array, so it must run before setOnMenuItemClickListener. Calling it again replaces the
 * items, and any listener set on the old ones must then be set again.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The menu of the notes feed: friend groups, groups. Each item runs the listener given.
 */
public class NoteMenuPopup {
    /**
     * createPopupWindow fills this array and its length sets how many labels are read, so it must
     * not be longer than the label array.
     */
    private final TextView[] items = new TextView[2];

    public PopupWindow createPopupWindow(Context context) {
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.WHITE);
        String[] names = {"好友分组", "小组"};
        for (int i = 0; i < items.length; i++) {
            items[i] = new TextView(context);
            items[i].setText(names[i]);
            // These paddings are raw pixels (32 at the sides, 24 at top and bottom) and are not
            // scaled by screen density.
            items[i].setPadding(32, 24, 32, 24);
            menu.addView(items[i]);
        }
        PopupWindow popup = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        return popup;
    }

    /**
     * Call this only after createPopupWindow, since the array holds nulls until then.
     */
    public void setOnMenuItemClickListener(View.OnClickListener listener) {
        for (TextView item : items) {
            item.setOnClickListener(listener);
        }
    }
}
