package com.elnoren.mobile.contacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The tip a list shows in its place when it has nothing to show.
 */
public class NoDataTipView extends TextView {

    public NoDataTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Back to the general tip, hidden until the list finds itself empty. */
    public void init() {
        setText("暂无数据");
        setVisibility(GONE);
    }

    public void setTipText(String text) {
        setText(text);
    }
}
