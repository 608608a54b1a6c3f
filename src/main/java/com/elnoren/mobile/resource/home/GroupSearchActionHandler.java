package com.elnoren.mobile.resource.home;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.GroupApplyView;

/**
 * A row's apply button: the apply panel of that group, as a tap on the row opens it.
 */
class GroupSearchActionHandler implements GroupSearchAdapter.OnGroupActionListener {
    private static final int REQUEST_JOIN = 34914;

    final GroupSearchFragment fragment;

    GroupSearchActionHandler(GroupSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onApply(Group group) {
        new GroupApplyView(fragment.mActivity, group, fragment.getLoaderManager(), REQUEST_JOIN)
                .show(fragment.getView(), new GroupJoinListener(fragment));
    }
}
