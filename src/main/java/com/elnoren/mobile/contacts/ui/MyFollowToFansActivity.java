package com.elnoren.mobile.contacts.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.RadioGroup;

import com.elnoren.mobile.R;

import roboguice.activity.RoboFragmentActivity;

/**
 * The user's follow lists under two tabs: the persons the user follows and those who follow the
 * user (ContactListFragment2 with "isfollower" 1 and 0). The first commit holds only its tab
 * listener (FollowToFansTabListener).
 */
public class MyFollowToFansActivity extends RoboFragmentActivity {
    FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_tabs);
        fragmentManager = getSupportFragmentManager();
        RadioGroup tabs = (RadioGroup) findViewById(R.id.rg_follow_tabs);
        tabs.setOnCheckedChangeListener(tabListener());
        tabs.check(R.id.rb_follow);
    }

    RadioGroup.OnCheckedChangeListener tabListener() {
        return new FollowToFansTabListener(this);
    }

    Fragment getTabFragment(int checkedId) {
        Bundle args = new Bundle();
        args.putInt("isfollower", checkedId == R.id.rb_follow ? 1 : 0);
        return Fragment.instantiate(this, ContactListFragment2.class.getName(), args);
    }
}
