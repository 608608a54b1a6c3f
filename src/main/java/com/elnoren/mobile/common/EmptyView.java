package com.elnoren.mobile.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * What a list shows when it has nothing: a tip.
 */
public class EmptyView extends TextView {

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTipText(String tip) {
        setText(tip);
    }
}
