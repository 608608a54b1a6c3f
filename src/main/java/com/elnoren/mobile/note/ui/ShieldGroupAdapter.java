/*
 * Lists groups in the same row layout as the reader list, with the avatar and flower views hidden.
 * A tap on the row's button goes to OnUnshieldListener along with that row's group. The adapter
 * holds the caller's own list, so removing a group from that list shows after a refresh.
 */
package com.elnoren.mobile.note.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;

import java.util.List;

/**
 * Rows of shielded groups: the name and a button that shows the group's topics again.
 */
public class ShieldGroupAdapter extends BaseAdapter {

    public interface OnUnshieldListener {
        void onUnshield(Group group);
    }

    private final List<Group> groups;
    private final Context context;
    private OnUnshieldListener listener;

    public ShieldGroupAdapter(List<Group> groups, Context context) {
        this.groups = groups;
        this.context = context;
    }

    public void setOnUnshieldListener(OnUnshieldListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_dynamic_user_shield, parent, false);
            // Hidden only when the row is inflated. A recycled row already had them hidden when it
            // was first made.
            view.findViewById(R.id.iv_icon).setVisibility(View.GONE);
            view.findViewById(R.id.userFlower).setVisibility(View.GONE);
        }
        final Group group = groups.get(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(group.getName());
        // Set on every bind so that a recycled row unshields the group now in it, not the one it
        // first showed; with no listener the tap is ignored.
        view.findViewById(R.id.tv_attention).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUnshield(group);
                }
            }
        });
        return view;
    }
}
