/*
 * Binds a course group's members to rows that show the avatar, the name with a flower count, and
 * one action. The owner (manager 5) gets a label only. For the others the action is removal when
 * the course says the user is the teacher, and a friend request otherwise. Taps reach the
 * MemberItemListener set by setMemberListener.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.fanya.flower.MoocFlowerLoader;
import com.elnoren.mobile.group.GroupAuth;
import com.elnoren.mobile.group.ui.GroupAvatar;

import java.util.List;

/**
 * A course group's members with their flowers; the owner is marked; the course's teacher may
 * remove the others, anyone else may ask them as friends. The actions reach the listener.
 */
class MemberListAdapter extends BaseAdapter {
    private final Context context;
    private final List<ContactPersonInfo> members;
    private final MoocFlowerLoader flowerLoader;
    private final ChatCourseInfo courseInfo;
    /**
     * Set after construction; rows call it on every tap, so it must be set before the rows can be
     * tapped.
     */
    private MemberItemListener listener;

    MemberListAdapter(Context context, List<ContactPersonInfo> members, GroupAuth auth, MoocFlowerLoader flowerLoader,
                      ChatCourseInfo courseInfo) {
        this.context = context;
        this.members = members;
        this.flowerLoader = flowerLoader;
        this.courseInfo = courseInfo;
    }

    void setMemberListener(MemberItemListener listener) {
        this.listener = listener;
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
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_group_member, parent, false);
            // Only this adapter's rows are recycled here, so hiding the box once at inflation is
            // enough.
            view.findViewById(R.id.cb_select).setVisibility(View.GONE);
        }
        final ContactPersonInfo person = members.get(position);
        GroupAvatar avatar = (GroupAvatar) view.findViewById(R.id.iv_icon);
        avatar.setImage(person.getAvatar());
        // A new listener is set on each bind, so a recycled row never acts on its previous person.
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAvatarClick(person);
            }
        });
        String name = TextUtils.isEmpty(person.getName()) ? person.getUid() : person.getName();
        ((TextView) view.findViewById(R.id.tvName)).setText(name + "  ❀" + flowerLoader.getFlowerCount(person.getUid()));
        final boolean owner = person.getManager() == 5;
        TextView action = (TextView) view.findViewById(R.id.tv_top);
        // The owner label, the remove label or the friend label, chosen in that order.
        action.setText(owner ? "群主" : courseInfo.isTeacher() ? "移除" : "加好友");
        // The owner row gets a null listener, which clears one left by a recycled row.
        action.setOnClickListener(owner ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The teacher check is made again at tap time, not at bind time.
                if (courseInfo.isTeacher()) {
                    listener.onRemoveClick(person);
                } else {
                    listener.onAddFriendClick(person);
                }
            }
        });
        return view;
    }
}
