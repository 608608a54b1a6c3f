package com.elnoren.mobile.search.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The bar a list shows above its rows; tapping it opens the search. Mode 1 is the dark theme. It
 * may draw a line along its bottom.
 */
public class SearchBar extends TextView {
    private final Paint linePaint = new Paint();
    private boolean lineVisible;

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

    public void setViewlineVisible(int visibility) {
        lineVisible = visibility == View.VISIBLE;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (lineVisible) {
            linePaint.setColor(Color.LTGRAY);
            canvas.drawRect(0, getHeight() - 1, getWidth(), getHeight(), linePaint);
        }
    }
}
