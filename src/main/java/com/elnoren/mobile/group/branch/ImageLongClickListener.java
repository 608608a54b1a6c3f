package com.elnoren.mobile.group.branch;

import android.view.View;

import com.elnoren.mobile.group.GroupImage;

/**
 * Opens the image menu with no image selected. Returning true consumes the long press, so no click
 * follows.
 */
class ImageLongClickListener implements View.OnLongClickListener {
    final TestResourceTopicListFragment fragment;

    ImageLongClickListener(TestResourceTopicListFragment testResourceTopicListFragment) {
        fragment = testResourceTopicListFragment;
    }

    @Override
    public boolean onLongClick(View v) {
        fragment.showImageMenu((GroupImage) null);
        return true;
    }
}
