/*
 * The popup's content is a horizontal LinearLayout filled in the constructor: the message, which
 * takes all the width left over, then the left button, then the right one. A click calls that
 * button's DialogInterface listener with BUTTON_NEGATIVE for the left button or BUTTON_POSITIVE
 * for the right, so one listener can serve both.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A bar over a course's screen with a message and two buttons; a button runs its listener.
 */
public class CoursePopup extends PopupWindow {
    private final LinearLayout content;

    public CoursePopup(Context context, String message, String leftText, DialogInterface.OnClickListener left,
                       String rightText, DialogInterface.OnClickListener right) {
        // Spans the full width; the height fits the message and buttons.
        super(new LinearLayout(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        content = (LinearLayout) getContentView();
        content.setBackgroundColor(Color.rgb(0xFF, 0xF4, 0xD6));
        TextView text = new TextView(context);
        text.setText(message);
        // Zero width with weight 1 lets the text take whatever width the two buttons leave.
        content.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        addButton(context, leftText, left, DialogInterface.BUTTON_NEGATIVE);
        addButton(context, rightText, right, DialogInterface.BUTTON_POSITIVE);
    }

    private void addButton(Context context, String text, final DialogInterface.OnClickListener listener, final int which) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog argument is always null, so listeners must close the bar through
                // dismissPopup rather than through that argument.
                listener.onClick(null, which);
            }
        });
        content.addView(button);
    }

    public void dismissPopup() {
        dismiss();
    }
}
