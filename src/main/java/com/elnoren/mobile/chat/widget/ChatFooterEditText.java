package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The text box at the foot of a chat screen.
 */
public class ChatFooterEditText extends EditText {

    public ChatFooterEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
