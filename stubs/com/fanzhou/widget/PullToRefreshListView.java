/*
 * Replacement for the maker's shared library (com.fanzhou): a ListView that, once pull-to-refresh
 * is enabled, calls its OnRefreshListener when the user pulls down past 60dp from the top. A hint
 * row shows while pulling and refreshing, until refreshComplete.
 */
package com.fanzhou.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    protected final int threshold;
    private TextView header;
    private OnRefreshListener refreshListener;
    private boolean pulling;
    private boolean refreshing;
    private float startY;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = Math.round(60 * context.getResources().getDisplayMetrics().density);
    }

    public void enablePullRefresh() {
        if (header == null) {
            header = hintRow("下拉刷新");
            header.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 1));
            addHeaderView(header, null, false);
        }
    }

    public void disablePullRefresh() {
        if (header != null) {
            removeHeaderView(header);
            header = null;
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Ends the refresh started by a pull. */
    public void refreshComplete() {
        refreshing = false;
        if (header != null) {
            setHeader(1, "下拉刷新");
        }
    }

    /** The position of the first row shown (headers count). */
    public int getFirstItemIndex() {
        return getFirstVisiblePosition();
    }

    public void setThemeMode(int mode) {
        setBackgroundColor(mode == 1 ? Color.rgb(0x22, 0x22, 0x22) : Color.TRANSPARENT);
    }

    private void setHeader(int height, String text) {
        header.getLayoutParams().height = Math.max(1, height);
        header.setText(text);
        header.requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (header != null && !refreshing) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                startY = ev.getY();
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - startY > threshold / 4
                    && getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0)) {
                pulling = true;
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) {
            return super.onTouchEvent(ev);
        }
        int height = (int) (ev.getY() - startY) / 2;
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            setHeader(height, height > threshold ? "松开刷新" : "下拉刷新");
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            pulling = false;
            if (height > threshold && refreshListener != null) {
                refreshing = true;
                setHeader(threshold, "正在刷新…");
                refreshListener.onRefresh();
            } else {
                setHeader(1, "下拉刷新");
            }
        }
        return true;
    }

    protected TextView hintRow(String text) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, threshold / 4, 0, threshold / 4);
        view.setTextColor(Color.GRAY);
        view.setText(text);
        return view;
    }
}
