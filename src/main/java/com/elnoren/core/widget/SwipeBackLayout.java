package com.elnoren.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Lets the user drag its content to the right. Released past a third of the width, the content
 * slides out and the listener's onSwipeFinish runs; otherwise it slides back. The drag is handled
 * in dispatchTouchEvent, ahead of any touch listener set on this view.
 */
public class SwipeBackLayout extends FrameLayout {
    private static final int EDGE_SIZE_DP = 20;
    private static final long SLIDE_DURATION = 200;

    private SwipeBackListener listener;
    private boolean forbidSlide;
    private boolean screenEdge;
    private final int touchSlop;
    private final int edgeSize;
    private float downX;
    private float downY;
    private boolean dragging;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        edgeSize = (int) (EDGE_SIZE_DP * context.getResources().getDisplayMetrics().density);
    }

    public void setCallBackListener(SwipeBackListener listener) {
        this.listener = listener;
    }

    public void setForbidSlide(boolean forbidSlide) {
        this.forbidSlide = forbidSlide;
    }

    public void setScreenEdge(boolean screenEdge) {
        this.screenEdge = screenEdge;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (forbidSlide || getChildCount() == 0) {
            return super.dispatchTouchEvent(ev);
        }
        View content = getChildAt(0);
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)
                        && (!screenEdge || downX <= edgeSize)) {
                    dragging = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    content.setTranslationX(Math.max(0, dx));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && dx > getWidth() / 3f) {
                        content.animate().translationX(getWidth()).setDuration(SLIDE_DURATION)
                                .withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (listener != null) {
                                            listener.onSwipeFinish();
                                        }
                                    }
                                });
                    } else {
                        content.animate().translationX(0).setDuration(SLIDE_DURATION);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface SwipeBackListener {
        void onSwipeFinish();
    }
}
