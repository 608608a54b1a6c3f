/*
 * Replacement for an outside list widget (DragSortListView, served only as an AAR elsewhere): a
 * ListView whose rows are reordered by dragging. Holding a row for the long-press time lifts it;
 * releasing it over another row reports drop(from, to) in adapter positions.
 */
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    private DropListener dropListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private int dragFrom = INVALID_POSITION;
    private View liftedRow;
    /**
     * Lifting here only dims the held row to half opacity where it lies, and nothing moves until
     * release; the DragSortListView library instead floats a copy of the row under the finger and
     * shifts the other rows aside while dragging.
     */
    private final Runnable lift = new Runnable() {
        @Override
        public void run() {
            liftedRow = getChildAt(dragFrom - getFirstVisiblePosition());
            if (liftedRow != null) {
                liftedRow.setAlpha(0.5f);
            }
        }
    };

    /**
     * The attributes are handed only to ListView, so the library's own XML drag settings have no
     * effect here.
     */
    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDropListener(DropListener dropListener) {
        this.dropListener = dropListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                liftedRow = null;
                dragFrom = pointToPosition((int) downX, (int) downY);
                if (dragFrom != INVALID_POSITION) {
                    postDelayed(lift, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (liftedRow != null) {
                    return true;
                }
                if (Math.hypot(ev.getX() - downX, ev.getY() - downY) > touchSlop) {
                    removeCallbacks(lift);
                }
                break;
            default:
                removeCallbacks(lift);
                if (liftedRow != null) {
                    return true;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (liftedRow == null) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            liftedRow.setAlpha(1f);
            liftedRow = null;
            int to = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (action == MotionEvent.ACTION_UP && to != INVALID_POSITION && to != dragFrom && dropListener != null) {
                dropListener.drop(dragFrom - getHeaderViewsCount(), to - getHeaderViewsCount());
            }
        }
        return true;
    }
}
