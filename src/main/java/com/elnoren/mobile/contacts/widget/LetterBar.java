package com.elnoren.mobile.contacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * The column of index letters beside a list grouped by letter; a tap on a letter goes to the
 * listener (a LetterClickListener, which scrolls the list to that group). Hidden without letters.
 */
public class LetterBar extends LinearLayout {
    private OnClickListener letterListener;

    public LetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnLetterClickListener(OnClickListener listener) {
        letterListener = listener;
    }

    public void setListLetter(ArrayList<String> letters) {
        removeAllViews();
        for (String letter : letters) {
            if (letter != null && !letter.isEmpty()) {
                LetterView view = new LetterView(getContext(), letter);
                view.setOnClickListener(letterListener);
                addView(view);
            }
        }
        setVisibility(getChildCount() == 0 ? GONE : VISIBLE);
    }
}
