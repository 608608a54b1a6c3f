/*
 * Draws one index letter as a centred, padded, coloured label and keeps that letter for getLetter.
 */
package com.elnoren.mobile.contacts.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One letter of a LetterBar.
 */
public class LetterView extends TextView {
    private final String letter;

    public LetterView(Context context, String letter) {
        super(context);
        this.letter = letter;
        setText(letter);
        setGravity(Gravity.CENTER);
        // These padding values are raw pixels, so they do not scale with screen density.
        setPadding(8, 2, 8, 2);
        setTextColor(0xff0099ff);
    }

    public String getLetter() {
        return letter;
    }
}
