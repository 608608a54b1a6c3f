/*
 * Stores new user authorization on the fragment and redraws its join buttons from it; when the
 * fragment is finishing, the change is dropped.
 */
package com.elnoren.mobile.group.branch;

import com.elnoren.mobile.group.UserAuth;

class UserAuthCallback2 implements TopicListViewController.UserAuthListener {
    final TestResourceTopicListFragment fragment;

    UserAuthCallback2(TestResourceTopicListFragment topicListFragment) {
        this.fragment = topicListFragment;
    }

    @Override
    public void onUserAuthChanged(UserAuth userAuth) {
        if (!fragment.isFinishing()) {
            fragment.userAuth = userAuth;
            fragment.updateJoinButtons();
        }
    }

}
