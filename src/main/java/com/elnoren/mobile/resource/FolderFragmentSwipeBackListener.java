/*
 * Pops the top fragment off the container when a folder screen is swiped back; the root folder
 * screen turns the gesture off.
 */
package com.elnoren.mobile.resource;

import com.fanzhou.widget.SwipeBackLayout;

class FolderFragmentSwipeBackListener implements SwipeBackLayout.OnSwipeBackListener {
    final FolderResourceFragment fragment;

    FolderFragmentSwipeBackListener(FolderResourceFragment folderResourceFragment) {
        fragment = folderResourceFragment;
    }

    @Override
    public void onSwipeBack() {
        fragment.getFragmentContainer().popFragment();
    }
}
