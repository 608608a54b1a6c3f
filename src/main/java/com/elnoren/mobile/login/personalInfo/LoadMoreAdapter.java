/*
 * Wraps another adapter and adds one footer position after its rows once addFooterView has been
 * called. Positions below the inner count, their view types and their holders go to the inner
 * adapter; the position equal to the inner count is the footer, typed -1 and held by a plain
 * ViewHolder around the footer view. This wrapper does not observe the inner adapter, so data
 * changes must be notified on the wrapper.
 */
package com.elnoren.mobile.login.personalInfo;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows the rows of another adapter with a footer view (the load-more view) after them.
 */
class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Negative, so it stays apart from the inner adapter's types; the DynamicListAdapter shown
     * here uses the default type 0.
     */
    private static final int TYPE_FOOTER = -1;
    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter adapter;
    private View footer;

    @SuppressWarnings("rawtypes")
    LoadMoreAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    void addFooterView(View footer) {
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        this.footer = footer;
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 inner rows, positions 0 to 4 go to the inner adapter and position 5 is the
        // footer.
        return position == adapter.getItemCount() ? TYPE_FOOTER : adapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer holder needs no binding, so only inner positions are passed on.
        if (position < adapter.getItemCount()) {
            adapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // Without a footer, the count equals the inner count and the footer position never occurs.
        return adapter.getItemCount() + (footer == null ? 0 : 1);
    }
}
