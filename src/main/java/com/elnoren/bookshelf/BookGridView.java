/*
 * Wraps GridLayout so the shelf can address its tiles as items by index, in the order they were
 * added; removeItemViews takes out given tiles without rebuilding the rest.
 */
package com.elnoren.bookshelf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;

/**
 * The shelf's grid: one child view a book, in shelf order.
 */
public class BookGridView extends GridLayout {

    public BookGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getItemCount() {
        return getChildCount();
    }

    public View getItemView(int index) {
        return getChildAt(index);
    }

    public void removeItemViews(View[] views) {
        for (View view : views) {
            removeView(view);
        }
    }
}
