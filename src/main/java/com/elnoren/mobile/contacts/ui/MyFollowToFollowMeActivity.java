package com.elnoren.mobile.contacts.ui;

import android.widget.RadioGroup;

/**
 * The same two follow lists as MyFollowToFansActivity; the first commit holds only its tab
 * listener (FollowToFollowMeTabListener).
 */
public class MyFollowToFollowMeActivity extends MyFollowToFansActivity {

    @Override
    RadioGroup.OnCheckedChangeListener tabListener() {
        return new FollowToFollowMeTabListener(this);
    }
}
