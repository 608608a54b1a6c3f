/*
 * Reacts when a group's show-picture setting changes. If the fragment is not finishing and the id
 * matches its own group, it stores the new value and redraws the cover; other groups are ignored.
 */
package com.elnoren.mobile.group.branch;

import com.fanzhou.util.StringUtils;

class ShowPicCallback implements GroupChangeListener {
    final ResourceTopicListFragment fragment;

    ShowPicCallback(ResourceTopicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onShowPicChanged(String groupId, int showPic) {
        if (!fragment.isFinishing()) {
            if (StringUtils.isEqual(groupId, fragment.group.getId())) {
                fragment.group.setShowPic(showPic);
                fragment.updateCover();
            }
        }
    }
}
