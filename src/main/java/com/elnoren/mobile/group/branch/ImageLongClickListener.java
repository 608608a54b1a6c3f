/*
 * A long press opens the fragment's image menu with a null image and returns true, which consumes
 * the event so no normal click follows.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

import com.elnoren.mobile.group.GroupImage;
import com.elnoren.mobile.group.ui.BaseGroupFragment;

class ImageLongClickListener implements View.OnLongClickListener {
    final BaseGroupFragment fragment;

    ImageLongClickListener(BaseGroupFragment groupFragment) {
        fragment = groupFragment;
    }

    @Override
    public boolean onLongClick(View v) {
        fragment.showImageMenu((GroupImage) null);
        return true;
    }
}
