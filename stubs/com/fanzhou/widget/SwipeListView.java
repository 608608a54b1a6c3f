/*
 * Replacement for the maker's shared library (com.fanzhou): a ListView whose rows slide left to
 * show actions laid out past the row's right edge (a row whose first child is wider than the row).
 * A row released past half of that width stays open until closeOpenedItem or another swipe. It
 * refreshes on a pull and loads more at its end (PullToRefreshAndLoadListView).
 */
package com.fanzhou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeListView extends PullToRefreshAndLoadListView {
    public static final int SWIPE_MODE_NONE = 0;
    public static final int SWIPE_MODE_LEFT = 1;

    private int swipeMode = SWIPE_MODE_NONE;
    private final int touchSlop;
    private float downX;
    private float downY;
    private View touchedRow;
    private View openedRow;
    private boolean swiping;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeMode(int swipeMode) {
        this.swipeMode = swipeMode;
    }

    public void closeOpenedItem() {
        if (openedRow != null) {
            openedRow.scrollTo(0, 0);
            openedRow = null;
        }
    }

    /** Slides the row open, closing the one open before. */
    public void openItem(View row) {
        closeOpenedItem();
        row.scrollTo(hiddenWidth(row), 0);
        openedRow = row;
    }

    private static int hiddenWidth(View row) {
        if (!(row instanceof ViewGroup) || ((ViewGroup) row).getChildCount() == 0) {
            return 0;
        }
        return Math.max(0, ((ViewGroup) row).getChildAt(0).getWidth() - row.getWidth());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (swipeMode == SWIPE_MODE_LEFT) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                int position = pointToPosition((int) downX, (int) downY);
                touchedRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                if (openedRow != null && openedRow != touchedRow) {
                    closeOpenedItem();
                }
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && touchedRow != null
                    && Math.abs(ev.getX() - downX) > touchSlop
                    && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                swiping = true;
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swiping) {
            return super.onTouchEvent(ev);
        }
        int max = hiddenWidth(touchedRow);
        int start = touchedRow == openedRow ? max : 0;
        int x = (int) Math.max(0, Math.min(max, start + downX - ev.getX()));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                touchedRow.scrollTo(x, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                if (x > max / 2) {
                    touchedRow.scrollTo(max, 0);
                    openedRow = touchedRow;
                } else {
                    touchedRow.scrollTo(0, 0);
                    openedRow = null;
                }
                break;
        }
        return true;
    }
}
