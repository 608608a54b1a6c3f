package com.elnoren.mobile.text;

import android.widget.TextView;

/**
 * Sets text on a view, an empty text for null.
 */
public class ViewTextUtils {

    public static void setText(TextView view, String text) {
        view.setText(text == null ? "" : text);
    }
}
