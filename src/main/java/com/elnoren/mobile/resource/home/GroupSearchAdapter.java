/*
 * Backs a list view with the caller's group list, read by position on each call, so changes to
 * that list show after a notify. Each row is bound in getView, and its apply button passes that
 * row's group to one optional listener.
 */
package com.elnoren.mobile.resource.home;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;

import java.util.List;

/**
 * The groups found: name, members, and an apply button on the groups the user may apply to join.
 */
class GroupSearchAdapter extends BaseAdapter {

    interface OnGroupActionListener {
        void onApply(Group group);
    }

    private final Activity activity;
    private final List<Group> groups;
    private OnGroupActionListener listener;

    GroupSearchAdapter(Activity activity, List<Group> groups) {
        this.activity = activity;
        this.groups = groups;
    }

    void setOnGroupActionListener(OnGroupActionListener listener) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled row is reused when given, so every text, the visibility and the click
        // listener must be set again on each bind, or the row would keep another group's values.
        View view = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.item_group_search, parent, false);
        final Group group = groups.get(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(group.getName());
        ((TextView) view.findViewById(R.id.tv_count)).setText(activity.getString(R.string.group_member_count, group.getMem_count()));
        TextView apply = (TextView) view.findViewById(R.id.btn_apply);
        // Example: status_join 0 with isCheck 1 shows the button; status_join 1, or any isCheck
        // other than 1, hides it.
        boolean canApply = group.getStatus_join() != 1 && group.getIsCheck() == 1;
        apply.setVisibility(canApply ? View.VISIBLE : View.GONE);
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after binding still gets the tap;
                // with none set the tap does nothing.
                if (listener != null) {
                    listener.onApply(group);
                }
            }
        });
        return view;
    }
}
