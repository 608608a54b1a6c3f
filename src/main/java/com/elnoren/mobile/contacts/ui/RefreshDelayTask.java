package com.elnoren.mobile.contacts.ui;

import com.fanzhou.util.ActivityUtils;

/**
 * Takes the sort arrow off the title of a list in its own order (mode 0).
 */
class RefreshDelayTask implements Runnable {
    final ContactListFragment2 fragment;

    RefreshDelayTask(ContactListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!ActivityUtils.isFinishing(fragment.getActivity()) && fragment.currentGroupMode == 0) {
            fragment.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }
}
