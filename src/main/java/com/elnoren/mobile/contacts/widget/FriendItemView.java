package com.elnoren.mobile.contacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ui.BaseContactsAdapter;
import com.elnoren.mobile.login.ui.UserInfoLauncher;
import com.elnoren.mobile.resource.flower.UserFlowerData;

/**
 * The row of a person: pick box, avatar, name, a line under it (the rank line of a ranked list,
 * else the unit), flowers, a follow button (rightView) and the actions a swipe shows (validate,
 * move to a group, delete). A tap on the avatar or the line under the name opens the person: through
 * the list's listener when it has one, else the person's profile.
 */
public class FriendItemView extends LinearLayout implements View.OnClickListener {
    public ContactPersonInfo personInfo;
    public CheckBox checkBox;
    public View rightView;
    private TextView nameView;
    private TextView descView;
    private TextView flowerView;
    private View actionsView;
    private BaseContactsAdapter.ContactsAdapterListener listener;
    private BaseContactsAdapter.FriendActionListener friendListener;
    private boolean followed;

    public FriendItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        checkBox = (CheckBox) findViewById(R.id.cb_select);
        rightView = findViewById(R.id.btn_friend);
        nameView = (TextView) findViewById(R.id.tv_name);
        descView = (TextView) findViewById(R.id.tv_desc);
        flowerView = (TextView) findViewById(R.id.tv_flower);
        actionsView = findViewById(R.id.swipe_actions);
        findViewById(R.id.iv_avatar).setOnClickListener(new ItemViewClickListener(this));
        descView.setOnClickListener(new SortViewClickListener(this));
        rightView.setOnClickListener(this);
        for (int id : new int[]{R.id.tv_validate, R.id.tvMove, R.id.tvDel}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public void setPersonInfo(ContactPersonInfo person, boolean showFlower) {
        personInfo = person;
        nameView.setText(person.getShowName());
        descView.setText(person.getShowDesc() != null ? person.getShowDesc() : person.getSchoolname());
        UserFlowerData flower = person.getUserFlowerData();
        flowerView.setText(showFlower && flower != null && flower.getFlower() > 0 ? "❀" + flower.getFlower() : "");
        actionsView.setVisibility(GONE);
    }

    /** Ticks or unticks the row's pick box, as a tap on it would; a person taken before stays. */
    public void toggleSelected() {
        if (checkBox.isEnabled()) {
            checkBox.performClick();
        }
    }

    /** The list's listener for the avatar and the swiped actions (null: no actions). */
    public void setListener(BaseContactsAdapter.ContactsAdapterListener listener) {
        this.listener = listener;
    }

    /** The actions a swipe shows, null when the row has none. */
    View getSwipeActions() {
        return listener == null ? null : actionsView;
    }

    /** Shows the follow button, for a person the user does not follow, when there is a listener. */
    public void setFriendAction(BaseContactsAdapter.FriendActionListener listener, boolean followed) {
        this.friendListener = listener;
        this.followed = followed;
        rightView.setVisibility(listener != null && !followed ? VISIBLE : GONE);
    }

    void onPersonClicked(int uid) {
        if (listener != null) {
            listener.onShowPersonInfo(personInfo);
        } else {
            UserInfoLauncher.openByUid(getContext(), String.valueOf(uid));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == rightView) {
            friendListener.requestFriend(personInfo, !followed);
        } else if (v.getId() == R.id.tv_validate) {
            listener.onValidateFriend(personInfo, true);
        } else if (v.getId() == R.id.tvMove) {
            listener.onMovePerson(personInfo);
        } else {
            listener.onDeleteFriend(personInfo, false);
        }
    }
}
