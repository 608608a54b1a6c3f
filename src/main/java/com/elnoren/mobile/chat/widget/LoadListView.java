/*
 * Stacks the inflated search bar above a frame that fills the rest, where the swipe list lies
 * under a translucent white text cover. The list gets its load-more footer and pull-to-refresh
 * when built; owners reach it through getListView and switch the cover with setLoadingVisible or
 * showLoading.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.fanzhou.widget.SwipeListView2;

/**
 * A list with its search bar above, a load-more footer, pull-to-refresh, and a loading cover with
 * a text.
 */
public class LoadListView extends LinearLayout {
    /**
     * Public so the owner can wire its click.
     */
    public final View searchBar;
    private final SwipeListView2 listView;
    private final TextView loadingView;

    public LoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        searchBar = LayoutInflater.from(context).inflate(R.layout.search_bar_normal, this, false);
        addView(searchBar);
        FrameLayout frame = new FrameLayout(context);
        // MATCH_PARENT gives the frame the height left under the search bar.
        addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listView = new SwipeListView2(context, null);
        listView.addLoadMoreFooter();
        listView.enablePullRefresh();
        frame.addView(listView);
        loadingView = new TextView(context);
        loadingView.setGravity(Gravity.CENTER);
        // 0xCC alpha, about 80%, lets the list show faintly through.
        loadingView.setBackgroundColor(Color.argb(0xCC, 0xFF, 0xFF, 0xFF));
        loadingView.setVisibility(GONE);
        // Added after the list, so it draws on top of it.
        frame.addView(loadingView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public SwipeListView2 getListView() {
        return listView;
    }

    public void setLoadingVisible(boolean visible, String text) {
        loadingView.setText(text);
        loadingView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void showLoading(String text) {
        setLoadingVisible(true, text);
    }

    public void disablePullRefresh() {
        listView.disablePullRefresh();
    }

    /**
     * Only notifies the given adapter; it should be the one the list shows.
     */
    public void refresh(BaseAdapter adapter) {
        adapter.notifyDataSetChanged();
    }
}
