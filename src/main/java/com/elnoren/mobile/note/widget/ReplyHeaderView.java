/*
 * A list header TextView, blue and centred vertically, showing a reply count that starts at zero
 * until setCount is called again.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * The row above the user's own notes that counts the replies others wrote to them.
 */
public class ReplyHeaderView extends TextView {

    public ReplyHeaderView(Context context) {
        super(context);
        // Turns 12 dp into whole pixels: at density 2.0 this is 24 px, at 1.5 it is 18 px.
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextColor(context.getResources().getColor(R.color.normal_blue));
        // AbsListView layout params let the view sit in a list at full width and text height.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        setCount(0);
    }

    /**
     * Each call replaces the whole text, so pass the current total, not an increment.
     */
    public void setCount(int count) {
        setText("回复我的（" + count + "）");
    }
}
