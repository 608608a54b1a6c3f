/*
 * Replacement for the SwipeRecyclerView library (an AAR not on Maven Central): a RecyclerView
 * whose row, swiped to the left, shows its right swipe menu (built by the SwipeMenuCreator for the
 * row's view type) beside it, until the next touch.
 */
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

public class SwipeMenuRecyclerView extends RecyclerView {
    private SwipeMenuCreator creator;
    private final int touchSlop;
    private float downX;
    private float downY;
    private PopupWindow openMenu;

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        this.creator = creator;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            closeMenu();
            downX = e.getX();
            downY = e.getY();
        } else if (e.getAction() == MotionEvent.ACTION_MOVE && creator != null
                && downX - e.getX() > 3 * touchSlop && Math.abs(e.getY() - downY) < touchSlop) {
            View row = findChildViewUnder(downX, downY);
            if (row != null) {
                openMenu(row);
                return true;
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    /** Shows the row's right menu over its right end; a row without one shows nothing. */
    public void openMenu(View row) {
        SwipeMenu right = new SwipeMenu();
        creator.onCreateMenu(new SwipeMenu(), right, getChildViewHolder(row).getItemViewType());
        if (right.items.isEmpty()) {
            return;
        }
        LinearLayout bar = new LinearLayout(getContext());
        int width = 0;
        for (SwipeMenuItem item : right.items) {
            TextView button = new TextView(getContext());
            button.setText(item.text);
            button.setTextColor(item.textColor);
            button.setTextSize(item.textSize);
            button.setGravity(Gravity.CENTER);
            button.setBackgroundColor(item.backgroundColor);
            bar.addView(button, new LinearLayout.LayoutParams(item.width, row.getHeight()));
            width += item.width;
        }
        openMenu = new PopupWindow(bar, width, row.getHeight());
        openMenu.showAsDropDown(row, row.getWidth() - width, -row.getHeight());
    }

    public void closeMenu() {
        if (openMenu != null) {
            openMenu.dismiss();
            openMenu = null;
        }
    }
}
