/*
 * Binds each ContactPersonInfo to a recycled or newly inflated row, loads its avatar through
 * ActivityUtils, and works out the follow state from the optional ContactCache each time the row
 * is bound. The context must be an Activity, because it is cast to one for image loading. Both the
 * listener and the cache are optional: without a cache every person shows as not followed, and
 * without a listener the button does nothing.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.cache.ContactCache;
import com.elnoren.mobile.contacts.ui.ContactsAdapter;
import com.elnoren.mobile.resource.flower.StatisUserDataView;
import com.fanzhou.util.ActivityUtils;

import java.util.List;

/**
 * Rows of a note's readers: avatar, name, unit, flowers, and a friend button ("关注" or, for one
 * the user follows as the contact cache knows, "已关注") that goes to the FriendActionListener.
 */
public class NoteReaderAdapter extends BaseAdapter {
    private final Context context;
    private final List<ContactPersonInfo> persons;
    private ContactsAdapter.FriendActionListener listener;
    private ContactCache cache;

    public NoteReaderAdapter(Context context, List<ContactPersonInfo> persons) {
        this.context = context;
        this.persons = persons;
    }

    public void setFriendActionListener(ContactsAdapter.FriendActionListener listener) {
        this.listener = listener;
    }

    public void setContactCache(ContactCache cache) {
        this.cache = cache;
    }

    @Override
    public int getCount() {
        return persons.size();
    }

    @Override
    public Object getItem(int position) {
        return persons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Only a fresh view is inflated; a recycled one keeps its layout, and every field is bound
        // again below.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_dynamic_user_shield, parent, false);
        }
        final ContactPersonInfo person = persons.get(position);
        ActivityUtils.loadImage((Activity) context, person.getAvatar(), (ImageView) view.findViewById(R.id.iv_icon),
                R.drawable.icon_user_head_portrait);
        ((TextView) view.findViewById(R.id.tv_name)).setText(person.getName());
        ((TextView) view.findViewById(R.id.tv_unit)).setText(person.getSchoolname());
        StatisUserDataView flowers = (StatisUserDataView) view.findViewById(R.id.userFlower);
        // The flower view is hidden when the person has no flower data, but bindData is still
        // called either way.
        flowers.setVisibility(person.getUserFlowerData() == null ? View.GONE : View.VISIBLE);
        flowers.bindData(person.getUserFlowerData(), person.toUserInfo());
        // Read once per bind, so the button shows the state as of the last redraw; a change in the
        // cache shows only after notifyDataSetChanged.
        final boolean followed = cache != null && cache.isFollowed(person.getUid());
        TextView action = (TextView) view.findViewById(R.id.tv_attention);
        action.setText(followed ? "已关注" : "关注");
        // Set again on every bind so that a recycled row acts for the person now in it. The
        // listener gets the wanted state: true to follow a person not yet followed, false for one
        // already followed.
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFriendActionClick(person, !followed);
                }
            }
        });
        return view;
    }
}
