package com.elnoren.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The search bar at the top of a list: its hint, shown as text.
 */
public class StiffSearchBar extends TextView {

    public StiffSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
