package com.elnoren.mobile.group.branch;

import com.elnoren.mobile.group.UserAuth;

/**
 * Stores the loaded user permissions on the fragment and refreshes its buttons, but does nothing
 * once the fragment is finishing.
 */
class UserAuthCallback implements TopicListFragment.TopicListListener {
    final ResourceTopicListFragment fragment;

    UserAuthCallback(ResourceTopicListFragment resourceTopicListFragment) {
        fragment = resourceTopicListFragment;
    }

    @Override
    public void onUserAuthLoaded(UserAuth userAuth) {
        if (!fragment.isFinishing()) {
            fragment.userAuth = userAuth;
            fragment.updateButtons();
        }
    }
}
