/*
 * Replacement for the SwipeRecyclerView library (an AAR not on Maven Central): one button of a
 * row's swipe menu.
 */
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;

/**
 * Only records what its chained setters are given, and each setter returns this item; any value
 * left unset stays zero or null.
 */
public class SwipeMenuItem {
    final Context context;
    int backgroundColor;
    String text;
    int textColor;
    int textSize;
    int width;
    int height;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public SwipeMenuItem setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public SwipeMenuItem setText(String text) {
        this.text = text;
        return this;
    }

    public SwipeMenuItem setTextColor(int color) {
        textColor = color;
        return this;
    }

    public SwipeMenuItem setTextSize(int size) {
        textSize = size;
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }
}
