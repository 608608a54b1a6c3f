/*
 * Flattens the user's page into one list of rows: notifyDataSetChanged rebuilds rows from the
 * logs, the current tab's list and three marker strings, and getView draws each row by its kind.
 * Every button and clickable label of a row shares one click handler, which onAction routes by row
 * kind and view id to the OnActionListener. Beyond rows the adapter keeps no state; it asks the
 * listener for the current tab and the show-all state.
 */
package com.elnoren.mobile.resource;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.attention.model.SharedData;
import com.elnoren.mobile.resource.ui.ResourceLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the user's own page: the recently used resources (pin, hide, clear all), then the
 * tabs "mine" (with share) and "shared with me" (sharer, collect), and "show all" while the
 * current tab shows only its first rows.
 */
public class MineAdapter extends BaseAdapter {

    public interface OnActionListener {
        void onClearAll();

        void onHideLog(ResourceLog log);

        int getCurrentTab();

        void onTabSelected(int index);

        void onShowAll();

        boolean isShowAll();

        void onOpenSharer(SharedData data);

        int getCount(String cataid);

        void onToggleTop(ResourceLog log);

        void onShare(Resource resource);

        void onCollect(Resource resource);
    }

    /**
     * Marker rows; getView and onAction compare them by identity, which holds because rows stores
     * these very constants.
     */
    static final String LOGS = "logs";
    static final String TABS = "tabs";
    static final String SHOW_ALL = "showAll";

    private final Activity activity;
    private final List<ResourceLog> logs;
    private final List<Resource> mine;
    private final List<SharedData> shared;
    /**
     * Mixes the markers with ResourceLog, Resource and SharedData objects.
     */
    private final List<Object> rows = new ArrayList<Object>();
    private OnActionListener listener;

    public MineAdapter(Activity activity, List<ResourceLog> logs, List<Resource> mine, List<SharedData> shared) {
        this.activity = activity;
        this.logs = logs;
        this.mine = mine;
        this.shared = shared;
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // Example: two logs, tab 0 with three resources and show all off give LOGS, two logs,
        // TABS, three resources and SHOW_ALL, eight rows in all. With no logs the LOGS header is
        // left out as well; TABS is always present.
        rows.clear();
        if (!logs.isEmpty()) {
            rows.add(LOGS);
            rows.addAll(logs);
        }
        rows.add(TABS);
        // The listener must already be set; tab 0 picks mine, any other value picks shared.
        rows.addAll(listener.getCurrentTab() == 0 ? mine : shared);
        if (!listener.isShowAll()) {
            rows.add(SHOW_ALL);
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.item_mine_row, parent, false);
        TextView name = (TextView) view.findViewById(R.id.tv_name);
        TextView sub = (TextView) view.findViewById(R.id.tv_sub);
        TextView first = (TextView) view.findViewById(R.id.btn_first);
        TextView second = (TextView) view.findViewById(R.id.btn_second);
        final Object row = rows.get(position);
        // Recycled views keep the previous row's state, so the subtitle and the button visibility
        // are reset before each kind sets its own.
        sub.setText("");
        first.setVisibility(View.VISIBLE);
        second.setVisibility(View.GONE);
        if (row == LOGS) {
            name.setText(R.string.mine_recent);
            first.setText(R.string.mine_clear_all);
        } else if (row == TABS) {
            name.setText(R.string.mine_tab_mine);
            first.setText(R.string.mine_tab_shared);
            // The name label and the first button act as the two tabs; the selected one follows
            // the listener's current tab.
            name.setSelected(listener.getCurrentTab() == 0);
            first.setSelected(listener.getCurrentTab() == 1);
        } else if (row == SHOW_ALL) {
            name.setText(R.string.mine_show_all);
            first.setVisibility(View.GONE);
        } else if (row instanceof ResourceLog) {
            ResourceLog log = (ResourceLog) row;
            name.setText(ResourceContentParser.parseTitle(log.getResource()));
            // The first button's label follows the pin state: a top sign of 1 shows unpin.
            first.setText(log.getTopSign() == 1 ? R.string.mine_unpin : R.string.mine_pin);
            second.setText(R.string.mine_hide);
            second.setVisibility(View.VISIBLE);
        } else if (row instanceof Resource) {
            Resource resource = (Resource) row;
            name.setText(ResourceContentParser.parseTitle(resource));
            // The subtitle shows how many of the user's resources share this resource's cataid, as
            // the listener reports.
            sub.setText(activity.getString(R.string.mine_same_kind, listener.getCount(resource.getCataid())));
            first.setText(R.string.mine_share);
        } else {
            SharedData data = (SharedData) row;
            name.setText(ResourceContentParser.parseTitle(data.getResource()));
            sub.setText(data.getUname());
            first.setText(R.string.mine_collect);
        }
        // One handler serves all views of the row; the tapped view's id tells onAction which
        // action was meant.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAction(row, v.getId());
            }
        };
        first.setOnClickListener(click);
        second.setOnClickListener(click);
        // Only a shared row's subtitle opens anything (the sharer); on other rows its listener is
        // cleared so a recycled view does not keep it.
        sub.setOnClickListener(row instanceof SharedData ? click : null);
        // The name is tappable only on the tab row and the show-all row; both the listener and the
        // clickable state are reset for the other kinds.
        name.setOnClickListener(row == TABS || row == SHOW_ALL ? click : null);
        name.setClickable(row == TABS || row == SHOW_ALL);
        return view;
    }

    private void onAction(Object row, int viewId) {
        if (row == LOGS) {
            listener.onClearAll();
        } else if (row == TABS) {
            // The name label selects tab 0, the first button tab 1.
            listener.onTabSelected(viewId == R.id.tv_name ? 0 : 1);
        } else if (row == SHOW_ALL) {
            listener.onShowAll();
        } else if (row instanceof ResourceLog) {
            // A log row shows two buttons: the first toggles the pin, the second hides the entry.
            if (viewId == R.id.btn_first) {
                listener.onToggleTop((ResourceLog) row);
            } else {
                listener.onHideLog((ResourceLog) row);
            }
        } else if (row instanceof Resource) {
            listener.onShare((Resource) row);
        } else if (viewId == R.id.tv_sub) {
            listener.onOpenSharer((SharedData) row);
        } else {
            listener.onCollect(((SharedData) row).getResource());
        }
    }
}
