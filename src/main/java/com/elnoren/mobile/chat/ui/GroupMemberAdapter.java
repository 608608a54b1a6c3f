/*
 * Binds a group's members to checkable rows. Each row shows the avatar, the name or the uid, an
 * owner label and a check box. The check box is set by looking the person up in the list given to
 * setSelectedPersons.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.group.ui.GroupAvatar;

import java.util.ArrayList;
import java.util.List;

/**
 * A group's members to pick: name (the uid until known), the owner marked, checked when picked.
 */
class GroupMemberAdapter extends BaseAdapter {
    private final Context context;
    private final List<ContactPersonInfo> members;
    /**
     * Starts empty so rows can be drawn before any selection is set.
     */
    private List<ContactPersonInfo> selectedPersons = new ArrayList<ContactPersonInfo>();

    GroupMemberAdapter(Context context, List<ContactPersonInfo> members) {
        this.context = context;
        this.members = members;
    }

    /**
     * Keeps the list given, not a copy, and does not notify; callers must refresh the list to see
     * the change.
     */
    void setSelectedPersons(List<ContactPersonInfo> selectedPersons) {
        this.selectedPersons = selectedPersons;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is rebound fully below, so it keeps nothing from its last person.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_group_member, parent, false);
        }
        // The owner label shows when manager is 5, the value MemberSyncTask gives the group owner;
        // the box is checked when contains finds the person by equals.
        ContactPersonInfo person = members.get(position);
        ((GroupAvatar) view.findViewById(R.id.iv_icon)).setImage(person.getAvatar());
        ((TextView) view.findViewById(R.id.tvName)).setText(TextUtils.isEmpty(person.getName()) ? person.getUid() : person.getName());
        ((TextView) view.findViewById(R.id.tv_top)).setText(person.getManager() == 5 ? "群主" : "");
        ((CheckBox) view.findViewById(R.id.cb_select)).setChecked(selectedPersons.contains(person));
        return view;
    }
}
