package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The dynamics feed's title bar: a NoteListTitleBar whose background follows the theme.
 */
public class DynamicListTitleBar extends NoteListTitleBar {

    public DynamicListTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitleBackgroundColor(int resId) {
        setBackgroundResource(resId);
    }
}
