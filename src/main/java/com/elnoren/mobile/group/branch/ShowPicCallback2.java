package com.elnoren.mobile.group.branch;

import com.fanzhou.util.StringUtils;

/**
 * Handles a show-pic change only for the fragment's own group and only while it is not finishing:
 * it stores the new value on the group and redraws the cover image.
 */
class ShowPicCallback2 implements GroupChangeNotifier.GroupChangeListener {
    final TestResourceTopicListFragment fragment;

    ShowPicCallback2(TestResourceTopicListFragment testResourceTopicListFragment) {
        fragment = testResourceTopicListFragment;
    }

    @Override
    public void onShowPicChanged(String id, int showPic) {
        if (!fragment.isFinishing() && StringUtils.isEqual(id, fragment.group.getId())) {
            fragment.group.setShowPic(showPic);
            fragment.updateCoverImage();
        }
    }
}
