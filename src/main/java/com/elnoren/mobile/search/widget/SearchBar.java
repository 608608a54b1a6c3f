package com.elnoren.mobile.search.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The bar a list shows above its rows; tapping it opens the search. Mode 1 is the dark theme.
 */
public class SearchBar extends TextView {

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMode(int mode) {
        applyThemeMode(mode);
    }

    public void applyThemeMode(int mode) {
        setBackgroundColor(mode == 1 ? Color.rgb(0x33, 0x33, 0x33) : Color.rgb(0xF2, 0xF2, 0xF2));
    }

    public void setSearchText(String text) {
        setText(text);
    }
}
