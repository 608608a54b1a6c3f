/*
 * Replacement for the maker's shared library (com.fanzhou): a view that wraps a scrolling view and
 * calls its OnRefreshListener when the user pulls down past 48dp while that view shows its top.
 * A hint row shows while pulling and refreshing, until onRefreshComplete.
 */
package com.fanzhou.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView hintView;
    private final float pullDistance;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> listener;
    private float downY;
    private boolean refreshing;

    protected PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pullDistance = 48 * context.getResources().getDisplayMetrics().density;
        hintView = new TextView(context);
        hintView.setGravity(Gravity.CENTER);
        hintView.setPadding(0, 16, 0, 16);
        hintView.setText("加载中…");
        hintView.setVisibility(GONE);
        addView(hintView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the wrapped view shows its first row at the top, so a pull may start. */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
        hintView.setVisibility(GONE);
    }

    private boolean pulling(MotionEvent event) {
        return mode == Mode.PULL_FROM_START && !refreshing && event.getY() - downY > pullDistance;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        }
        return event.getAction() == MotionEvent.ACTION_MOVE && isReadyForPull() && pulling(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            hintView.setVisibility(pulling(event) ? VISIBLE : GONE);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (pulling(event)) {
                refreshing = true;
                hintView.setVisibility(VISIBLE);
                if (listener != null) {
                    listener.onRefresh(this);
                }
            } else {
                hintView.setVisibility(GONE);
            }
        }
        return true;
    }
}
